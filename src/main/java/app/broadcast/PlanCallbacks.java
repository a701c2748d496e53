/*
 * Declares two callbacks, one taking a J_2 and one taking a Callback.
 */
package app.broadcast;

import androidx.fragment.app.J_2;

import app.callback.Callback;

public interface PlanCallbacks {
    void onContentChanged(J_2 fragment);

    void onItemBound(Callback fragment);
}
