/*
 * Declares paired start and stop notifications, each receiving a J_2.
 */
package app.broadcast;

import androidx.fragment.app.J_2;

public interface PlanEventListener {
    void onPlanStarted(J_2 fragment);

    void onPlanStopped(J_2 fragment);
}
