/*
 * Routes clicks on the reading plan screen by an action code fixed at construction. Code 0 opens
 * the plan creation dialog and returns its result through ReadingPlanResultListener. Code 1 opens
 * a date picker seeded from a date TextView, and the chosen date goes to ReadingPlanDateListener.
 * Any other code scrolls the fragment's RecyclerView to the next header that has unchecked
 * chapters below it.
 */
package app.reading;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.Logger;

import com.priretec.R;
import com.priretec.module.MultiClickListener;
import com.priretec.reading.ReadingPlanCreationDialog;
import com.priretec.reading.ReadingPlanFragment;

import java.util.ArrayList;
import java.util.Calendar;

public final class ReadingPlanClickListener implements View.OnClickListener {
    public final int action;
    public final ReadingPlanFragment fragment;

    public ReadingPlanClickListener(ReadingPlanFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        ReadingPlanAdapter adapter;
        ReadingPlanFragment fragment = this.fragment;
        switch (this.action) {
            case 0:
                Bundle arguments = new Bundle();
                ReadingPlanCreationDialog dialog = new ReadingPlanCreationDialog();
                dialog.setArguments(arguments);
                // The plan goes under the content key, the same key ReadingPlanResultListener
                // reads from the result Bundle.
                arguments.putSerializable("content", fragment.plan);

                FragmentManager fm = fragment.getChildFragmentManager();
                Class<?> dialogClass = ReadingPlanCreationDialog.class;
                LifecycleOwner owner = fragment.getViewLifecycleOwner();
                ReadingPlanResultListener result = new ReadingPlanResultListener(fragment);
                // The listener is registered before the dialog is shown and is keyed by the dialog
                // class name. It is bound to the view lifecycle, so it stops receiving results
                // once the view is destroyed.
                fm.setFragmentResultListener(dialogClass.getName(), owner, result);
                dialog.show(fragment.getChildFragmentManager(), "reading_plan_dialog");
                break;
            case 1:
                // The clicked view must be a TextView; this cast sits outside the try block, so
                // any other view throws ClassCastException to the caller.
                TextView dateText = (TextView) view;

                try {
                    Calendar calendar = ReadingPlanFragment.parseDate(dateText);
                    if (calendar == null) {
                        // When parseDate yields null, the picker opens on today's date.
                        calendar = Calendar.getInstance();
                    }
                    int year = calendar.get(Calendar.YEAR);
                    int monthOfYear = calendar.get(Calendar.MONTH);
                    int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

                    // Calendar.MONTH is zero-based like the picker's month argument, so it is
                    // passed unchanged. The date listener later mutates this same calendar object.
                    DatePickerDialog datePickerDialog = new DatePickerDialog(fragment.requireContext(), new ReadingPlanDateListener(fragment, calendar, dateText), year, monthOfYear, dayOfMonth);
                    datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, fragment.getString(R.string.remove), new MultiClickListener(8, fragment, dateText));
                    datePickerDialog.show();
                } catch (Exception ex) {
                    Logger.showError(fragment, ex.getMessage());
                }
                break;

            default:
                adapter = (ReadingPlanAdapter) fragment.recyclerView.getAdapter();

                if (adapter != null) {
                    // A view that is not an adapter child gives RecyclerView.NO_POSITION (-1), so
                    // the scan then starts at index 0.
                    int clickedIndex = fragment.recyclerView.getChildAdapterPosition(view);
                    ArrayList items = adapter.items;
                    // Find the next header below the clicked item that is followed by an unchecked chapter.
                    int index = clickedIndex + 1;
                    // -1 marks that no header has been seen yet.
                    int nextIndex = -1;
                    // Trace: items are header(0), chapter(1, checked), header(2) and chapter(3,
                    // unchecked), and the click is at 0. Index 1 is skipped because no header has
                    // been seen yet, index 2 sets nextIndex to 2, and index 3 is unchecked, so the
                    // loop stops. A header followed only by checked chapters is overwritten by the
                    // next header.
                    while (true) {
                        if (index >= items.size()) {
                            // Reaching the end discards any header seen, since no unchecked
                            // chapter followed it.
                            nextIndex = -1;
                            break;
                        }
                        PlanRow item = (PlanRow) items.get(index);
                        ReadingPosition position = item.item;
                        if (item.isHeader()) {
                            nextIndex = index;
                        } else if (nextIndex != -1 && position != null && !position.checked) {
                            break;
                        }
                        index++;
                    }

                    // If one was found, scroll the list so it appears at the top.
                    if (nextIndex >= 0) {
                        RecyclerView.LayoutManager layout = fragment.recyclerView.getLayoutManager();
                        if (layout != null) {
                            ((LinearLayoutManager) layout).scrollToPositionWithOffset(nextIndex, 0);
                        }
                    }
                    // Else, display a toast message if all chapters below have been checked.
                    else {
                        Toast.makeText(fragment.requireContext(), R.string.toast_next_all_checked, Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
    }
}
