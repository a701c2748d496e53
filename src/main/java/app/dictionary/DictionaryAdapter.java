/*
 * Binds the list of dictionaries to RecyclerView rows, each showing its entry count and title, its
 * locale, an enabled check box and a drag handle. Selection is kept in selectedItems by adapter
 * position and shown through each row's activated state. Clicks, long clicks and check changes go
 * to listener objects built around the adapter or the dictionary, and touching the handle starts a
 * drag through touchHelper, which DictionaryDragCallback handles.
 */
package app.dictionary;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.LongClickAction;

import com.priretec.R;
import com.priretec.module.CheckedChangeListener;

import java.util.ArrayList;
import java.util.List;

public final class DictionaryAdapter extends RecyclerView.Adapter {

    public final List<Dictionary> items;

    public final DictionaryListFragment listener;

    /**
     * Keyed by adapter position, not by dictionary, and read back on each bind to set the
     * activated state.
     */
    public final SparseBooleanArray selectedItems = new SparseBooleanArray();

    public final ItemTouchHelper touchHelper;

    public DictionaryAdapter(final ArrayList<Dictionary> items, final DictionaryListFragment listener, final ItemTouchHelper touchHelper) {
        super();

        this.items = items;
        this.listener = listener;
        this.touchHelper = touchHelper;
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final long getItemId(final int index) {
        // Ids equal positions, so a dictionary's id changes whenever rows are reordered.
        return index;
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final DictionaryViewHolder viewHolder = (DictionaryViewHolder)holder;

        viewHolder.itemView.setActivated(selectedItems.get(position, false));
        viewHolder.itemView.setOnClickListener(new com.google.android.material.snackbar.ClickResultListener(1, this, viewHolder));
        viewHolder.itemView.setOnLongClickListener(new LongClickAction(0, this, viewHolder));

        final Dictionary item = items.get(position);
        final Context context = viewHolder.itemView.getContext();

        // For example a modified dictionary with 5 entries shows "(5) *" followed by its name.
        final String wordText = "(" + item.entries.size() + ") " + item.getDisplayTitle();
        // With no locale the row shows the locale label and the undecided text joined by a colon.
        final String readingText = item.locale == null? (context.getString(R.string.title_locale) + ":" + context.getString(R.string.language_undecided)): item.locale.getDisplayName();
        viewHolder.wordText.setText(wordText);
        viewHolder.readingText.setText(readingText);

        // setChecked runs after the new listener is attached, so if a recycled row's box changes
        // state, the listener for this item is called.
        viewHolder.enabledCheck.setOnCheckedChangeListener(new CheckedChangeListener(3, item, viewHolder));
        viewHolder.enabledCheck.setChecked(item.enabled);
        // Both texts follow the enabled flag so a disabled dictionary looks dimmed.
        viewHolder.wordText.setEnabled(item.enabled);
        viewHolder.readingText.setEnabled(item.enabled);

        // meaningText appears only for RegexDictionary and countText only for case-sensitive
        // dictionaries.
        viewHolder.meaningText.setVisibility(item instanceof RegexDictionary? View.VISIBLE: View.GONE);
        viewHolder.countText.setVisibility(item.caseSensitive? View.VISIBLE: View.GONE);

        // Each bind attaches a fresh handle listener tied to this holder.
        viewHolder.handleView.setOnTouchListener(new DragTouchListener(this, viewHolder));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int type) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_dictionary_list_item, parent, false);

        final DictionaryViewHolder viewHolder = new DictionaryViewHolder(view);

        return viewHolder;
    }
}
