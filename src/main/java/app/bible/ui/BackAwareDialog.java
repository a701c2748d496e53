/*
 * A Dialog that ignores the back button while its owning fragment's isDismissBlocked returns true,
 * and otherwise handles back normally.
 */
package app.bible.ui;

import android.app.Dialog;
import android.content.Context;

public final class BackAwareDialog extends Dialog {
    public final BaseDialogFragment fragment;

    public BackAwareDialog(BaseDialogFragment fragment, Context context, int i) {
        super(context, i);
        this.fragment = fragment;
    }

    @Override
    public final void onBackPressed() {
        if (fragment.isDismissBlocked()) {
            return;
        }
        super.onBackPressed();
    }
}
