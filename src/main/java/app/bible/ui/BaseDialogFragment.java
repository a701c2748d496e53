/*
 * Base class for the app's dialogs. It builds a BackAwareDialog with the theme from getThemeResId.
 * It sizes the window from overridable gravity and width and height ratios when the view is
 * created and on each configuration change. sendResult passes a bundle to a parent or target
 * fragment through onActivityResult, and also through the FragmentManager result API under the
 * concrete class name. The host context is kept as callback when it implements FragmentCallbacks,
 * and it is told about cancellation.
 */
package app.bible.ui;

import com.priretec.bible.R;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.util.Logger;

public class BaseDialogFragment extends DialogFragment {

    public FragmentCallbacks callback;

    /**
     * 17 equals Gravity.CENTER, so dialogs sit in the middle of the screen unless a subclass
     * overrides this.
     */
    public int getGravity() {
        return 17;
    }

    /**
     * Ratios are fractions of the screen size. applyWindowSize also reads -1 as MATCH_PARENT, -2
     * as WRAP_CONTENT, and any value above 2 as a size in pixels.
     */
    public float getHeightRatio() {
        return 0.9F;
    }

    public float getWidthRatio() {
        return 0.9F;
    }

    /**
     * Subclasses return true to make BackAwareDialog ignore the back button.
     */
    public boolean isDismissBlocked() {
        return false;
    }

    public int getThemeResId() {
        return R.style.BibleDialogTheme;
    }

    /**
     * Prefers the parent fragment and falls back to the target fragment, which is logged. A
     * fragment that is found also gets onActivityResult with the bundle as the intent's extras.
     */
    public final void sendResult(int resultCode, Bundle bundle) {
        boolean usedTarget = false;
        Fragment target = this.getParentFragment();
        if (target == null) {
            target = this.getTargetFragment();
            if (target != null) {
                usedTarget = true;
            }
        }

        if (usedTarget) {
            Logger.log(this, "Exception: The parent fragment is null so the target fragment is used instead.");
        }

        FragmentManager fm;
        if (target != null) {
            // The request code is read from this fragment's target request code even when a parent
            // fragment was found.
            target.onActivityResult(this.getTargetRequestCode(), resultCode, new android.content.Intent().putExtras(bundle));
            fm = this.getParentFragmentManager();
        } else {
            fm = this.requireActivity().getSupportFragmentManager();
        }

        // Listeners register under the dialog's class name, as InstallButtonListener does with
        // ZipInstallerDialog. The parent's manager is used when a fragment was found, and the
        // activity's manager otherwise.
        fm.setFragmentResult(this.getClass().getName(), bundle);
    }

    public void applyWindowSize() {
        Dialog dialog = this.getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            WindowManager.LayoutParams attrs = window.getAttributes();
            DisplayMetrics metrics = this.getResources().getDisplayMetrics();
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;
            if (width >= height) {
                attrs.width = (int) (width * 0.9);
                attrs.height = -1;
            } else {
                attrs.width = -1;
                attrs.height = (int) (height * 0.95);
            }

            attrs.gravity = this.getGravity();
            width = metrics.widthPixels;
            // The ratio sizing sets the final size. For example, a ratio of 0.9 on a screen 1080
            // pixels wide gives 972 pixels.
            attrs.width = (int) (this.getWidthRatio() * (float) width);
            height = metrics.heightPixels;
            attrs.height = (int) (this.getHeightRatio() * (float) height);
            // Special ratios replace the product: -2 gives WRAP_CONTENT, -1 gives MATCH_PARENT,
            // and anything above 2 is an absolute size, so 600F gives 600 pixels.
            if (this.getWidthRatio() == -2.0F) {
                attrs.width = attrs.WRAP_CONTENT;
            } else if (this.getWidthRatio() == -1.0F) {
                attrs.width = attrs.MATCH_PARENT;
            } else if (this.getWidthRatio() > 2.0F) {
                attrs.width = (int) this.getWidthRatio();
            }

            if (this.getHeightRatio() == -2.0F) {
                attrs.height = attrs.WRAP_CONTENT;
            } else if (this.getHeightRatio() == -1.0F) {
                attrs.height = attrs.MATCH_PARENT;
            } else if (this.getHeightRatio() > 2.0F) {
                attrs.height = (int) this.getHeightRatio();
            }

            window.setAttributes(attrs);
        }

    }

    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement FragmentCallbacks leaves callback null, and onCancel
            // checks for that.
            this.callback = (FragmentCallbacks) context;
        } catch (ClassCastException e) {
            // the host does not listen for dialog events
        }

    }

    @Override
    public final void onCancel(@NonNull DialogInterface dialog) {
        if (this.callback != null) {
            this.callback.onCancelled();
        }
        super.onCancel(dialog);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Sizes the window again, since screen width and height swap on rotation.
        this.applyWindowSize();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // BackAwareDialog lets isDismissBlocked veto the back button, but a touch outside the
        // dialog still cancels it.
        Dialog dialog = new BackAwareDialog(this, this.requireContext(), this.getThemeResId());
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sized after the view is created, when getDialog returns a dialog whose window can be
        // adjusted.
        applyWindowSize();
    }
}
