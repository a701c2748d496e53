/*
 * Reads the reader fragment from the host's secondary slot only when the posted task finally runs.
 */
package task;

import android.os.Handler;
import android.view.View;

import com.priretec.fragment.BibleReaderFragment;

import app.reader.ReaderHelper;

/**
 * Posted after the reader page loads: scrolls to the verse (-1: the reader's saved verse) and
 * shows the document view again.
 */
public final class ScrollToVerseTask implements Runnable {
    public final int verseIndex;
    public final int kind;
    public final ReaderHelper host;
    public final Handler handler;

    public ScrollToVerseTask(int verseIndex, int kind, ReaderHelper host, Handler handler) {
        this.verseIndex = verseIndex;
        this.kind = kind;
        this.host = host;
        this.handler = handler;
    }

    @Override
    public void run() {
        BibleReaderFragment fragment = (BibleReaderFragment) host.secondary;
        // By then the fragment may be detached or its view gone; either case skips the scroll.
        if (fragment.getActivity() == null || fragment.documentView == null) {
            return;
        }
        // A negative index, such as -1, falls back to position.startVerse; 0 and above are used as
        // given.
        fragment.selectVerse(verseIndex >= 0 ? verseIndex : fragment.position.startVerse);
        fragment.documentView.setVisibility(View.VISIBLE);
    }
}
