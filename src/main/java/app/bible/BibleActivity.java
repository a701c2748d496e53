package app.bible;

import app.common.BaseActivity;
import com.priretec.fragment.BibleReaderFragment;

// Base of the screens that host the reader fragment.
public abstract class BibleActivity extends BaseActivity {
    public BibleReaderFragment fragment;
    public boolean pendingNavigation;
}
