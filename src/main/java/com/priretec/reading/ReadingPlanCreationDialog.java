/*
 * Lets the user create or edit a reading plan in a dialog that closes when touched outside. The
 * view reads an optional plan from the "content" argument, fills the title and day count from it,
 * and lists its days through a DayAdapter. The create, cancel, add-day and day-count views get
 * listeners that hold this dialog. When a picker result comes back, onActivityResult writes the
 * chosen book, chapter and verses into the row selected in the adapter.
 */
package com.priretec.reading;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.ClickResultListener;
import com.priretec.bible.R;

import app.bible.ui.BaseDialogFragment;

import app.reading.DayAdapter;
import app.reading.ReadingPosition;
import app.reading.PlanRow;
import app.reading.ReadingPlan;
import app.reading.DialogClickListener;
import app.view.ValueHolder;

public class ReadingPlanCreationDialog extends BaseDialogFragment {

    public TextView daysText;
    public ReadingPlan plan = new ReadingPlan();
    public RecyclerView recyclerView;
    public DayAdapter adapter;

    public ReadingPlanCreationDialog() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext(), R.style.DialogFragmentStyle);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_new_reading_plan, container, false);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final EditText titleText = (EditText) view.findViewById(R.id.title);

        // The create listener gets the title EditText itself, not a snapshot of its text.
        view.findViewById(R.id.create).setOnClickListener(new ClickResultListener(7, this, titleText));
        view.findViewById(R.id.cancel).setOnClickListener(new DialogClickListener(this, 0));
        view.findViewById(R.id.addDay).setOnClickListener(new DialogClickListener(this, 1));

        // getArguments() is used without a null check, so arguments must be set before the view is
        // created. Without a "content" plan, the dialog edits the empty ReadingPlan from the field
        // initializer and the button keeps its create label.
        ReadingPlan plan = (ReadingPlan)getArguments().getSerializable("content");
        if (plan != null) {
            // The dialog works on the object returned by clone(), not on the argument instance.
            this.plan = plan.clone();
            ((Button)view.findViewById(R.id.create)).setText(R.string.update);
        }
        titleText.setText(this.plan.title);
        daysText = (TextView) view.findViewById(R.id.days);
        daysText.setText(String.valueOf(this.plan.days));
        daysText.setOnClickListener(new DialogClickListener(this, 2));

        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        Context context = view.getContext();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, LinearLayoutManager.VERTICAL);
        recyclerView.addItemDecoration(dividerItemDecoration);

        // The adapter is built after the clone is assigned, so its rows come from the plan being
        // edited.
        adapter = new DayAdapter(this.plan, new ValueHolder(27, this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1 with RESULT_OK is handled; a cancelled or different result leaves
        // the plan as it is.
        if (requestCode == 1 && Activity.RESULT_OK == resultCode) {
            // update the selected item
            if (data != null) {
                ReadingPosition position = null;
                try {
                    // A selectedPosition outside rows, such as a negative one, throws
                    // IndexOutOfBoundsException and counts as no selection. A row whose item is
                    // null is skipped the same way.
                    position = ((PlanRow) adapter.rows.get(adapter.selectedPosition)).item;
                } catch (IndexOutOfBoundsException e) {
                    // no item is selected
                }
                if (position != null) {
                    // Each getIntExtra falls back to the current field, so a missing extra keeps
                    // that part. For example, a result carrying only book_id changes the book and
                    // keeps the chapter and verses.
                    position.book = data.getIntExtra("book_id", position.book);
                    position.chapter = data.getIntExtra("chapter_index", position.chapter);
                    position.startVerse = data.getIntExtra("verse_index", position.startVerse);
                    position.endVerse = data.getIntExtra("verse_end_index", position.endVerse);
                    // The position object is changed in place inside the adapter's rows, so the
                    // list must be refreshed to redraw it.
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
