/*
 * Reacts to text edits in two fragments, chosen by kind: kind 0 refreshes WordEditFragment's
 * buttons after each change, while any other kind switches SearchFragment's two buttons between an
 * empty-query state and a typed state. The tag on nextButton records that state as "drop" or
 * "clear", so the word adapter is rebuilt only when text goes from empty or untagged to non-empty.
 */
package app.dictionary;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.ListFragment;

import com.priretec.R;
import com.priretec.fragment.SearchFragment;

public final class SearchTextWatcher implements TextWatcher {

    public final ListFragment target;

    public final int kind;

    public SearchTextWatcher(final ListFragment target, final int kind) {
        super();

        this.kind = kind;
        this.target = target;
    }

    private final void onBefore(final CharSequence s, final int start, final int count, final int after) {}

    private final void onChange(final CharSequence s, final int start, final int before, final int count) {}

    private final void onChanging(final CharSequence s, final int start, final int before, final int count) {}

    private final void onEdit(final Editable s) {}

    @Override
    public final void afterTextChanged(final Editable s) {
        switch (kind) {
        case 0:
            ((WordEditFragment)target).updateButtons();
            break;
        default:
        }
    }

    @Override
    public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {}

    @Override
    public final void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        switch (kind) {
        case 0:
            break;
        default:
            // Empty query: a grayed dialer icon, and the next button hidden and tagged "drop".
            if (s.length() == 0) {
                ((SearchFragment)target).prevButton.setImageResource(android.R.drawable.ic_dialog_dialer);
                ((SearchFragment)target).prevButton.setColorFilter(ContextCompat.getColor(((SearchFragment)target).prevButton.getContext(), R.color.gray_light));
                ((SearchFragment)target).nextButton.setImageResource(android.R.drawable.arrow_down_float);
                ((SearchFragment)target).nextButton.setTag("drop");

                ((SearchFragment)target).nextButton.setVisibility(View.INVISIBLE);
            } else {
                ((SearchFragment)target).prevButton.setImageResource(android.R.drawable.ic_search_category_default);
                ((SearchFragment)target).prevButton.setColorFilter(null);

                // == compares references; it matches because the tag was set from the same string
                // literal, which Java interns. Once the tag is "clear", further typing keeps the
                // existing adapter.
                if (((SearchFragment)target).nextButton.getTag() == null || ((SearchFragment)target).nextButton.getTag() == "drop") {
                    ((SearchFragment)target).nextButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
                    ((SearchFragment)target).queryView.setAdapter(((SearchFragment)target).createWordAdapter(((SearchFragment)target).getSelectedBible()));

                    ((SearchFragment)target).nextButton.setVisibility(View.VISIBLE);
                }

                ((SearchFragment)target).nextButton.setTag("clear");
            }
        }
    }
}
