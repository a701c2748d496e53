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

// App click listeners R8 merged into one class; kind picks the owner types of a and b.
public final class a_2 implements View.OnClickListener, FragmentResultListener {
    public final int kind;
    public final Object a;
    public final Object b;

    public a_2(int kind, Object a, Object b) {
        this.kind = kind;
        this.a = a;
        this.b = b;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 6: {
                // Plan editor row title: pick the row's passage; the picker's result comes back below.
                DayAdapter adapter = (DayAdapter) a;
                DayViewHolder holder = (DayViewHolder) b;
                adapter.selectedPosition = holder.getBindingAdapterPosition();
                ReadingPlanCreationDialog dialog = (ReadingPlanCreationDialog) adapter.host.owner;
                Bundle arguments = new Bundle();
                arguments.putBoolean("selectable", true);
                arguments.putBoolean("selectableBookIdOnly", false);
                arguments.putInt("bookId", holder.range.book);
                ChapterPickerDialog picker = new ChapterPickerDialog();
                picker.setArguments(arguments);
                dialog.getChildFragmentManager().setFragmentResultListener(ChapterPickerDialog.class.getName(), dialog, this);
                picker.show(dialog.getChildFragmentManager(), "chapter_picker");
                break;
            }
            case 7: {
                // Plan editor create/update: post the edited plan to the fragment that opened the dialog.
                ReadingPlanCreationDialog dialog = (ReadingPlanCreationDialog) a;
                ReadingPlan plan = dialog.plan;
                plan.title = ((EditText) b).getText().toString();
                Bundle result = new Bundle();
                result.putSerializable("content", plan);
                dialog.getParentFragmentManager().setFragmentResult(ReadingPlanCreationDialog.class.getName(), result);
                dialog.dismiss();
                break;
            }
        }
    }

    @Override
    public void onFragmentResult(String requestKey, Bundle result) {
        // kind 6: the chapter picker's book/chapter/verse range for the selected row.
        ReadingPlanCreationDialog dialog = (ReadingPlanCreationDialog) ((DayAdapter) a).host.owner;
        dialog.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtras(result));
    }
}
