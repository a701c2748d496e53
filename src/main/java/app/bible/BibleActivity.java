/*
 * Abstract base for PassageHost screens. It holds the reader fragment and a pending-navigation
 * flag for subclasses to set and read.
 */
package app.bible;

import app.common.BaseActivity;
import app.passages.ui.PassageHost;
import com.priretec.fragment.BibleReaderFragment;

// Base of the screens that host the reader fragment; its drawer holds a bookmark list.
public abstract class BibleActivity extends BaseActivity implements PassageHost {
    public BibleReaderFragment fragment;
    public boolean pendingNavigation;
}
