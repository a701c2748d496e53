/*
 * Host activity hooks for dialog button clicks and cancellation; BaseDialogFragment picks up a
 * host that implements them in onAttach.
 */
package app.bible.ui;

import androidx.fragment.app.DialogFragment;

public interface FragmentCallbacks {

    void onDialogNeutralClick(DialogFragment dialogFragment);

    void onCancelled();

    void onDialogPositiveClick(DialogFragment dialogFragment);
}
