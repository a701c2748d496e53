/*
 * One listener class serves several screens. onClick switches on kind and casts owner and item to
 * that screen's adapter, holder, view or dialog, and kinds without a case do nothing. Kinds 6 and
 * 7 form the reading-plan editor flow. Kind 6 registers this same instance for the chapter
 * picker's fragment result, and onFragmentResult feeds that result into the creation dialog as an
 * activity result. Kind 7 posts the edited plan to the parent fragment manager and closes the
 * dialog.
 */
package com.google.android.material.snackbar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentResultListener;

import app.bible.ui.ChapterPickerDialog;
import app.reading.DayAdapter;
import app.reading.DayViewHolder;
import app.reading.ReadingPlan;
import com.priretec.reading.ReadingPlanCreationDialog;

// Click listeners of several lists and dialogs; kind picks the types of owner and item.
public final class ClickResultListener implements View.OnClickListener, FragmentResultListener {
    public final int kind;
    public final Object owner;
    /**
     * The second object a kind needs, such as a view holder, a text view, a book or an edit text.
     */
    public final Object item;

    public ClickResultListener(int kind, Object owner, Object item) {
        this.kind = kind;
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 1: {
                // Dictionary row: toggles its selection in selection mode, else opens its word editor.
                app.dictionary.DictionaryAdapter adapter = (app.dictionary.DictionaryAdapter) owner;
                int position = ((app.dictionary.DictionaryViewHolder) item).getAdapterPosition();
                if (adapter.listener.actionMode != null) {
                    // A key that is missing counts as unselected, so the first tap on a row
                    // selects it and the next tap clears it.
                    adapter.selectedItems.put(position, !adapter.selectedItems.get(position, false));
                    // Redraws only that row so its selected look updates.
                    adapter.notifyItemChanged(position);
                } else {
                    adapter.listener.selectDictionary(position);
                }
                break;
            }
            case 4: {
                // Word candidate cell: the word goes into the word field.
                android.widget.AutoCompleteTextView field = (android.widget.AutoCompleteTextView) ((com.priretec.module.ListItemAdapter) owner).owner;
                // Passing false turns off filtering for this change, so setting the text does not
                // refilter the candidates.
                field.setText(((android.widget.TextView) item).getText(), false);
                field.dismissDropDown();
                break;
            }
            case 2: {
                // Search result row: the tap is the list's item click for that row.
                View row = view;
                while (!(row.getParent() instanceof android.widget.AdapterView)) row = (View) row.getParent();
                // The loop above stops at the ancestor whose parent is the AdapterView, which is
                // the list's direct child that getPositionForView needs.
                android.widget.AdapterView list = (android.widget.AdapterView) row.getParent();
                int position = list.getPositionForView(row);
                // performItemClick runs the list's own item-click listener, so a tap on an inner
                // view acts like a tap on the row.
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                break;
            }
            case 5: {
                // Book row action area: open the book's first chapter in the reader.
                app.reader2.BookChooserAdapter adapter = (app.reader2.BookChooserAdapter) owner;
                com.priretec.fragment.BibleReaderFragment reader = (com.priretec.fragment.BibleReaderFragment) adapter.fragment.readerHost;
                // Nothing happens when the chooser has no reader host.
                if (reader != null) {
                    // Chapter 0 and verse -1: displayVerse loads the first chapter at verse 0, and
                    // selectVerse(-1) leaves no verse selected.
                    reader.displayVerse(new com.priretec.book.VerseRef(((com.priretec.book.Book) item).id, 0, -1, ""));
                    if (reader.drawerLayout != null) reader.drawerLayout.closeDrawers();
                }
                break;
            }
            case 6: {
                // Plan editor row title: pick the row's passage; the picker's result comes back below.
                DayAdapter adapter = (DayAdapter) owner;
                DayViewHolder holder = (DayViewHolder) item;
                // The row's position is stored on the adapter before the picker opens, because the
                // later result does not carry it.
                adapter.selectedPosition = holder.getBindingAdapterPosition();
                ReadingPlanCreationDialog dialog = (ReadingPlanCreationDialog) adapter.host.owner;
                Bundle arguments = new Bundle();
                arguments.putBoolean("selectable", true);
                arguments.putBoolean("selectableBookIdOnly", false);
                // The picker opens on the row's current book, with any chapter selectable.
                arguments.putInt("bookId", holder.range.book);
                ChapterPickerDialog picker = new ChapterPickerDialog();
                picker.setArguments(arguments);
                // Registers under the picker's class name with the dialog as lifecycle owner, so
                // the registration ends with the dialog. It is registered before show so the
                // result is not missed.
                dialog.getChildFragmentManager().setFragmentResultListener(ChapterPickerDialog.class.getName(), dialog, this);
                picker.show(dialog.getChildFragmentManager(), "chapter_picker");
                break;
            }
            case 7: {
                // Plan editor create/update: post the edited plan to the fragment that opened the dialog.
                ReadingPlanCreationDialog dialog = (ReadingPlanCreationDialog) owner;
                ReadingPlan plan = dialog.plan;
                // The title is read from the edit text at tap time and overwrites the plan's
                // title.
                plan.title = ((EditText) item).getText().toString();
                Bundle result = new Bundle();
                result.putSerializable("content", plan);
                // Keyed by the creation dialog's class name, so the opener must listen under that
                // key on the same parent manager.
                dialog.getParentFragmentManager().setFragmentResult(ReadingPlanCreationDialog.class.getName(), result);
                // The dialog is dismissed only after the result is set.
                dialog.dismiss();
                break;
            }
        }
    }

    @Override
    public void onFragmentResult(String requestKey, Bundle result) {
        // kind 6: the chapter picker's book/chapter/verse range for the selected row.
        ReadingPlanCreationDialog dialog = (ReadingPlanCreationDialog) ((DayAdapter) owner).host.owner;
        // Reuses the dialog's activity-result path with request code 1 and RESULT_OK, wrapping the
        // picker's bundle as intent extras.
        dialog.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtras(result));
    }
}
