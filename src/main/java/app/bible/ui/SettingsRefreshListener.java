/*
 * Answers a fragment result by reloading the settings dialog and marking that a refresh happened,
 * so the dialog reports a positive result when dismissed. Both kinds do the same thing.
 */
package app.bible.ui;

import android.os.Bundle;

import androidx.fragment.app.FragmentResultListener;

public final class SettingsRefreshListener implements FragmentResultListener {
    public final int kind;
    public final SettingsDialog target;

    public SettingsRefreshListener(SettingsDialog target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onFragmentResult(String requestKey, Bundle result) {
        switch (kind) {
            case 0:
            {
                SettingsDialog target = this.target;
                target.refreshSettings();
                // Set only after the refresh; if refreshSettings throws, the flag stays as it was.
                target.refreshNeeded = true;
                return;
            }
            default:
            {
                SettingsDialog target = this.target;
                target.refreshSettings();
                target.refreshNeeded = true;
                return;
            }
        }
    }
}
