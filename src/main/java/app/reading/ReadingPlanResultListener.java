/*
 * Takes the plan returned by the creation dialog's fragment result and stores it in the shared
 * ReadingPlanRepository. It then selects that plan and shows it in the fragment.
 */
package app.reading;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentResultListener;

import app.calendar.CalendarChangeListener;

import com.priretec.reading.ReadingPlanFragment;

public final class ReadingPlanResultListener implements CalendarChangeListener, FragmentResultListener {
    public final ReadingPlanFragment fragment;
    public ReadingPlanResultListener(ReadingPlanFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onFragmentResult(@NonNull String requestKey, @NonNull Bundle result) {
        ReadingPlanFragment fragment = this.fragment;
        ReadingPlan plan = (ReadingPlan) result.getSerializable("content");
        // Replace the plan that was edited, or add the result if it is not stored yet.
        ReadingPlanRepository repository = ReadingPlanRepository.instance;
        int index = repository.contents.indexOf(fragment.plan);
        // Example: contents [A, B] with fragment.plan B and result C gives index 1 and contents
        // [A, C]. If fragment.plan is absent, C is appended at most once.
        if (index == -1) {
            if (!repository.contents.contains(plan)) {
                repository.contents.add(plan);
            }
        } else {
            repository.contents.set(index, plan);
        }
        // After either branch the plan is in contents, so indexOf is non-negative and passes
        // selectPlan's bounds check.
        repository.selectPlan(repository.contents.indexOf(plan));
        fragment.setPlan(plan);
    }
}
