/*
 * Sends one main-menu tap to the activity. The action is fixed by the menuId given at
 * construction, so one class serves every menu entry.
 */
package app.bible;

import android.view.View;

import app.bible.storage.Testament;
import com.priretec.bible.MainActivity;

public final class MenuClickListener implements View.OnClickListener {
    public final int menuId;
    public final MainActivity activity;

    public MenuClickListener(MainActivity mainActivity, int i) {
        this.menuId = i;
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity mainActivity = this.activity;
        // 0 and 1 open the reader at the Old and New Testament; 2 to 5 open about, help, bookmarks
        // and search. Any other id, negative ones included, opens today's reading.
        switch (menuId) {
            case 0:
                Testament testament = Testament.OLD_TESTAMENT;
                BibleManager bibleManager = MainActivity.bibleManager;
                mainActivity.openReader(testament);
                return;
            case 1:
                Testament testament2 = Testament.NEW_TESTAMENT;
                BibleManager bibleManager2 = MainActivity.bibleManager;
                mainActivity.openReader(testament2);
                return;
            case 2:
                mainActivity.openAbout(view);
                return;
            case 3:
                mainActivity.openHelp(view);
                return;
            case 4:
                mainActivity.openBookmark(view);
                return;
            case 5:
                mainActivity.openSearch(view);
                return;
            default:
                mainActivity.openTodayReading(view);
                return;
        }
    }
}
