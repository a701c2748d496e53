/*
 * Looks up the views of one dictionary list row once, for DictionaryAdapter to fill on each bind:
 * the count and title text, the locale text, the enabled check, two views shown or hidden by the
 * regex and case flags, and the drag handle.
 */
package app.dictionary;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priretec.R;
import com.priretec.view.CheckedLinearLayout;

public final class DictionaryViewHolder extends RecyclerView.ViewHolder {

    public final CompoundButton enabledCheck;

    public final TextView countText;

    public final View handleView;

    public final TextView meaningText;

    public final TextView readingText;

    public final TextView wordText;

    public DictionaryViewHolder(final View view) {
        super(view);

        final CheckedLinearLayout containerLayout = (CheckedLinearLayout)view.findViewById(R.id.dictionary_layout);

        wordText = (TextView)view.findViewById(R.id.word_text);
        // Typed as CompoundButton, so either a check box or a switch in the layout works.
        enabledCheck = (CompoundButton)view.findViewById(R.id.enabled_check);
        meaningText = (TextView)view.findViewById(R.id.meaning_text);
        countText = (TextView)view.findViewById(R.id.count_text);
        readingText = (TextView)view.findViewById(R.id.reading_text);
        handleView = view.findViewById(R.id.handle_view);

    }

}
