package app.bible.ui;

import androidx.fragment.app.DialogFragment;

/**
 * Listener for the host activity. BaseDialogFragment uses it only when the attached context
 * implements it.
 */
public interface FragmentCallbacks {

    void onAttached(DialogFragment dialogFragment);

    /**
     * Called before the dialog fragment runs its own cancel handling.
     */
    void onCancelled();

    void onDetached(DialogFragment dialogFragment);
}
