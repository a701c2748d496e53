/*
 * Works the reading-plan editor through its real views under Robolectric. The editor is opened
 * from the drawer, its day count is set with the number dialog, and a passage is chosen with the
 * chapter picker before the edit is cancelled or saved. Each tap first moves the clock one second
 * past the debounce and then runs the main looper. editWithDays lays the recycler view out at a
 * fixed size so its view holders exist. The shared ReadingPlanRepository.instance is reset first,
 * and the test checks that cancel leaves the drawer's plan untouched while update stores the
 * edited plan.
 */
package com.priretec.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.bible.ui.ChapterPickerDialog;
import app.reading.ReadingPlan;
import app.reading.ReadingPlanRepository;
import app.reading.ReadingPosition;

import com.priretec.bible.MainActivity;
import com.priretec.bible.R;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The plan editor (J7): days, a passage from the chapter picker, update; cancel leaves the plan as it was. */
@RunWith(RobolectricTestRunner.class)
public class ReadingPlanCreationDialogTest {

    static void tap(View view) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tapCell(GridView grid, int position) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Passes a freshly built view for the cell together with its position and id, as a tap in
        // the grid would.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, grid.getAdapter().getItemId(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches the view tree depth first and returns the first NumberPicker, or null if the tree
     * has none. The picker is found by its type.
     */
    static NumberPicker findPicker(View view) {
        if (view instanceof NumberPicker) return (NumberPicker) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                NumberPicker found = findPicker(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Opens the editor on the drawer's plan and sets the number of days through the number picker. */
    static ReadingPlanCreationDialog editWithDays(ReadingPlanFragment drawer, int days) {
        tap(drawer.getView().findViewById(R.id.create));
        ReadingPlanCreationDialog editor = (ReadingPlanCreationDialog) drawer.getChildFragmentManager().findFragmentByTag("reading_plan_dialog");
        // Tapping the days text opens a dialog under the tag "number" in the drawer's child
        // manager, and OK applies the picker's value to the editor's plan.
        tap(editor.daysText);
        AlertDialog number = (AlertDialog) ((DialogFragment) drawer.getChildFragmentManager().findFragmentByTag("number")).getDialog();
        findPicker(number.getWindow().getDecorView()).setValue(days);
        tap(number.getButton(DialogInterface.BUTTON_POSITIVE));
        // The recycler view has no size until it is measured, so it has no view holders either. A
        // 480x1600 layout binds the first rows, which lets findViewHolderForAdapterPosition find
        // them.
        editor.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        editor.recyclerView.layout(0, 0, 480, 1600);
        return editor;
    }

    @Test
    public void cancelLeavesThePlanAndUpdateStoresAThreeDayPlanWithAPickedPassage() {
        // The repository singleton outlives a test, so an empty contents list at index 0 lets the
        // activity start from its defaults.
        ReadingPlanRepository.instance.contents = new ArrayList();
        ReadingPlanRepository.instance.selectedIndex = 0;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.findViewById(R.id.badge_button));
        ReadingPlanFragment drawer = (ReadingPlanFragment) main.getSupportFragmentManager().findFragmentByTag(ReadingPlanFragment.TAG);
        ReadingPlan live = drawer.plan;
        // The values are recorded before any edit, so that cancel can be checked against them.
        int days = live.days, items = live.items.size();
        ReadingPosition first = (ReadingPosition) live.items.get(0);

        ReadingPlanCreationDialog editor = editWithDays(drawer, 3);
        assertEquals(3, editor.plan.days);
        assertNotSame(first, editor.plan.items.get(0));   // the editor works on a copy
        tap(editor.getView().findViewById(R.id.cancel));
        assertEquals(days, live.days);
        assertEquals(items, live.items.size());
        // The first item is unchanged, with book 1 and chapter 0; chapter numbers start at zero
        // here.
        assertEquals(1, first.book);
        assertEquals(0, first.chapter);

        editor = editWithDays(drawer, 3);
        ((TextView) editor.getView().findViewById(R.id.title)).setText("Three days");
        // row 0 is the day-1 header; its first chapter's title opens the chapter picker: Psalms 23
        tap(editor.recyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.plan_item_title));
        ChapterPickerDialog picker = (ChapterPickerDialog) editor.getChildFragmentManager().findFragmentByTag("chapter_picker");
        // Book cell 18 is stored as book 19 and chapter cell 22 as chapter 22, which the comment
        // above reads as Psalms 23.
        tapCell(picker.bookGrid, 18);
        tapCell(picker.chapterGrid, 22);
        tap(picker.okButton);
        // In the editor, the create button saves the edit.
        tap(editor.getView().findViewById(R.id.create));

        ReadingPlan updated = drawer.plan;
        // A plan's toString is its title.
        assertEquals("Three days", ReadingPlanRepository.instance.contents.get(0).toString());
        // The drawer now shows the same plan that is stored at the selected index.
        assertEquals(updated, ReadingPlanRepository.instance.contents.get(0));
        assertEquals(3, updated.days);
        ReadingPosition picked = (ReadingPosition) updated.items.get(0);
        assertEquals(19, picked.book);
        assertEquals(22, picked.chapter);
        // The drawer's spinner shows the new title.
        assertEquals("Three days", ((TextView) drawer.spinner.getSelectedView()).getText().toString());
    }
}
