/*
 * Reacts to the reader's switches, with the index passed at construction choosing the behaviour.
 * Index 0 toggles an orientation lock based on the activity's requested orientation. Index 1 hands
 * the checked state to the reader. Any other index flips fullscreen from the global
 * HtmlHelper.fullscreen flag. The orientation and fullscreen branches ignore the switch's own
 * state and re-set it afterwards from what they applied.
 */
package app.reader2;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import com.priretec.fragment.BibleReaderFragment;

import app.common.HtmlHelper;
import android.content.Context;

public final class ReaderToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final int index;
    public final BibleReaderFragment fragment;

    public ReaderToggleListener(BibleReaderFragment bibleReaderFragment, int index) {
        this.index = index;
        this.fragment = bibleReaderFragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        switch (this.index) {
            case 0:
                {
                    BibleReaderFragment fragment = this.fragment;
                    // Skipped when the fragment is detached, since the requested orientation needs
                    // an activity.
                    if (fragment.getActivity() != null) {
                        int requestedOrientation = fragment.requireActivity().getRequestedOrientation();
                        int orientation = 0;
                        boolean lock;
                        // A requested orientation of -1 means the screen is currently unlocked, so
                        // this change locks it; any other value unlocks it.
                        if (requestedOrientation == -1) {
                            lock = true;
                        } else {
                            lock = false;
                        }
                        Activity activity = fragment.getActivity();
                        if (lock) {
                            // Lock the orientation to the one matching the current display rotation
                            int rotation = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                                    .getRotation();
                            // Display rotation 1 maps to requested orientation 0, 2 to 9, and 3 to
                            // 8. Rotation 0, or any other value, maps to 1.
                            if (rotation != 1) {
                                if (rotation != 2) {
                                    if (rotation != 3) {
                                        activity.setRequestedOrientation(1);
                                    } else {
                                        orientation = 8;
                                        activity.setRequestedOrientation(orientation);
                                    }
                                } else {
                                    orientation = 9;
                                    activity.setRequestedOrientation(orientation);
                                }
                            } else {
                                activity.setRequestedOrientation(orientation);
                            }
                        } else {
                            activity.setRequestedOrientation(-1);
                        }
                        // The switch is set to match the new state, so its checked state follows
                        // the lock rather than the value passed in.
                        fragment.orientationSwitch.setChecked(lock);
                    }
                    return;
                }
            case 1:
                this.fragment.applySwitchState(checked);
                return;
            default:
                {
                    BibleReaderFragment fragment = this.fragment;
                    Window window = fragment.requireActivity().getWindow();
                    // The global HtmlHelper.fullscreen flag decides the direction, not the switch.
                    // Leaving fullscreen keeps only SYSTEM_UI_FLAG_LAYOUT_STABLE.
                    if (HtmlHelper.fullscreen) {
                        View decorView = window.getDecorView();
                        HtmlHelper.fullscreen = false;
                        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    } else {
                        // Entering fullscreen applies the flag set 5894 to the decor view and sets
                        // the global flag after it.
                        window.getDecorView().setSystemUiVisibility(5894);
                        HtmlHelper.fullscreen = true;
                    }
                    SwitchCompat fullscreenSwitch = fragment.fullScreenSwitch;
                    // The switch may be null, so it is updated only when it exists.
                    if (fullscreenSwitch != null) {
                        fullscreenSwitch.setChecked(HtmlHelper.fullscreen);
                    }
                    return;
                }
        }
    }
}
