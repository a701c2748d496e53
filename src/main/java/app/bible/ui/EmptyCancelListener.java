/*
 * Cancel listener with no action; the dialog still closes as cancelled.
 */
package app.bible.ui;

import android.content.DialogInterface;

public final class EmptyCancelListener implements DialogInterface.OnCancelListener {
    @Override
    public final void onCancel(DialogInterface dialog) {
    }
}
