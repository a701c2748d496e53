/*
 * Single callback through which the reading plan list reports a plan to its host.
 */
package app.reading;

// Host of ReadingPlanFragment; told which plan the list shows.
public interface ReaderHost {
    void onPlanSelect(ReadingPlan plan);
}
