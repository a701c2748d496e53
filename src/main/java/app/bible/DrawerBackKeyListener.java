/*
 * While the start drawer is open, a Back key release is handed to the activity's back dispatcher
 * and consumed. Key-down events, other keys, or a closed drawer return false, so normal key
 * handling continues.
 */
package app.bible;

import android.view.KeyEvent;
import android.view.View;

import com.priretec.bible.MainActivity;
import android.view.Gravity;

public final class DrawerBackKeyListener implements View.OnKeyListener {
    public final MainActivity activity;

    public DrawerBackKeyListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final boolean onKey(View view, int i, KeyEvent keyEvent) {
        MainActivity mainActivity = this.activity;
        if (!mainActivity.drawerLayout.isDrawerOpen(Gravity.START) || i != KeyEvent.KEYCODE_BACK || keyEvent.getAction() != KeyEvent.ACTION_UP) {
            return false;
        }
        mainActivity.getOnBackPressedDispatcher().onBackPressed();
        return true;
    }
}
