/*
 * Handles back presses for MainActivity. An open start drawer is closed first, then an open end
 * drawer, and the activity finishes only when neither is open, so one press closes at most one
 * drawer.
 */
package androidx.fragment.app;

import android.view.Gravity;
import androidx.activity.OnBackPressedCallback;
import com.priretec.bible.MainActivity;

// Home screen back press: closes an open drawer, else finishes.
public final class DrawerBackCallback extends OnBackPressedCallback {
    public final MainActivity activity;

    public DrawerBackCallback(MainActivity activity) {
        // Created enabled, so it takes back presses from the moment it is registered.
        super(true);
        this.activity = activity;
    }

    @Override
    public final void handleOnBackPressed() {
        if (activity.drawerLayout.isDrawerOpen(Gravity.START)) {
            activity.drawerLayout.closeDrawer(Gravity.START);
        } else if (activity.drawerLayout.isDrawerOpen(Gravity.END)) {
            activity.drawerLayout.closeDrawer(Gravity.END);
        } else {
            activity.finish();
        }
    }
}
