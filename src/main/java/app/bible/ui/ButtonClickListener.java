/*
 * Handles clicks on ChapterPickerDialog's buttons. Kind 0 forwards a back press to the dialog
 * window, doing nothing if no dialog exists. Any other kind packs the chosen book, chapter, start
 * verse and end verse into a bundle, sends it as RESULT_OK, then dismisses the picker.
 */
package app.bible.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public final class ButtonClickListener implements View.OnClickListener {

    public final int kind;
    public final ChapterPickerDialog owner;


    public ButtonClickListener(ChapterPickerDialog owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0:
                if (owner.getDialog() != null) {
                    owner.getDialog().onBackPressed();
                }
                break;
            default:
                ChapterPickerDialog dialog = owner;
                Bundle bundle = new Bundle();
                bundle.putInt("book_id", dialog.bookId);
                bundle.putInt("chapter_index", dialog.chapter);
                bundle.putInt("verse_index", dialog.verse);
                bundle.putInt("verse_end_index", dialog.lastVerse);
                // The result is sent before dismiss so the receiver gets it while the picker still
                // exists.
                dialog.sendResult(Activity.RESULT_OK, bundle);
                dialog.dismiss();
                break;
        }
    }
}
