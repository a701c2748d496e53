/*
 * Serves two lists through one adapter, and the constructor fixes the mode. Mode 0 fills the
 * chapter picker's book grid with titled, colour-coded cells and highlights the dialog's current
 * book. Mode 1 lists a Dictionary's from/to entries. source keeps the dialog or the Dictionary,
 * and each method casts it back by mode, so mode and source must match. Both branches reuse rows
 * through a holder kept in the row's tag.
 */
package app.bible.ui;

import com.priretec.bible.R;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.bible.BookListAdapter;
import app.bible.BookTitles;
import app.dictionary.DialogRowHolder;
import app.dictionary.Dictionary;
import app.dictionary.DictionaryEntry;
import app.dictionary.RegexDictionary;
import app.passages.ui.ItemClickListener;
import app.util.TextUtil;

public final class BibleListAdapter extends BaseAdapter {

    public final int mode;

    public final Object source;

    public final LayoutInflater inflater;

    public BibleListAdapter(ChapterPickerDialog dialog, Context context) {
        mode = 0;
        source = dialog;
        inflater = LayoutInflater.from(context);
    }

    public BibleListAdapter(Context context, Dictionary source) {
        mode = 1;
        this.source = source;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final int getCount() {
        switch (mode) {
            case 0:
                // The book grid always has 66 cells, independent of any data.
                return 66;
            default:
                return ((Dictionary) source).entries.size();
        }
    }

    @Override
    public final Object getItem(int position) {
        switch (mode) {
            case 0:
                return Integer.valueOf(position);
            default:
                return ((Dictionary) source).entries.get(position);
        }
    }

    @Override
    public final long getItemId(int position) {
        switch (mode) {
            case 0:
                // Book ids are 1-based, so position 0 yields id 1. BookSelectListener stores this
                // id as the dialog's bookId, and getView computes the same value, which is what
                // makes the highlight match.
                return position + 1;
            default:
                return (long) position;
        }
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        switch (mode) {
            case 0:
                BookCellHolder holder;
                Dictionary dictionary;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.list_row_item, parent, false);
                    holder = new BookCellHolder();
                    holder.textView = (TextView) convertView.findViewById(android.R.id.text1);
                    // Bold is set once when the row is inflated, and reused rows keep it.
                    holder.textView.setTypeface(Typeface.DEFAULT_BOLD);
                    convertView.setTag(holder);
                } else {
                    holder = (BookCellHolder) convertView.getTag();
                }
                int bookId = position + 1;
                final ChapterPickerDialog dialog = (ChapterPickerDialog) source;
                // The removals run in this order because the second fragment is the tail of the
                // first; removing it first would leave a stray leading character. The last replace
                // shortens Thessalonians to Thess.
                String title = BookTitles.getBookTitle(dialog.requireContext(), bookId)
                        .replace("への手紙", "")
                        .replace("の手紙", "")
                        .replace("の信徒", "")
                        .replace("による福音書", "")
                        .replace("Thessalonians", "Thess");
                holder.textView.setText(TextUtil.toSpannedHtml(title));
                int groupIdForBook = BookListAdapter.categoryOf(bookId);
                // The text colour comes from the book's category index into categoryColors.
                int groupColor = BookListAdapter.categoryColors[groupIdForBook];
                holder.textView.setTextColor(groupColor);
                if (dialog.bookId == bookId) {
                    convertView.setBackgroundColor(Color.argb(32, 128, 128, 200));
                } else {
                    // Resetting to 0 (transparent) is needed because a reused row may still carry
                    // another book's highlight.
                    convertView.setBackgroundColor(0);
                }
                return convertView;
            default:
                dictionary = (Dictionary) source;
                DialogRowHolder holder2;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.dialog_row, parent, false);
                    holder2 = new DialogRowHolder(convertView);
                    // The action view and checkbox are hidden only at inflation. This still holds
                    // for reused rows because one adapter always has the same dictionary.
                    if (!(dictionary instanceof RegexDictionary)) {
                        holder2.actionView.setVisibility(View.GONE);
                        holder2.checkBox.setVisibility(View.GONE);
                    }
                    convertView.setTag(holder2);
                } else {
                    holder2 = (DialogRowHolder) convertView.getTag();
                }
                DictionaryEntry entry = (DictionaryEntry) dictionary.entries.get(position);
                // A new listener is attached on each bind so it carries the row's current position
                // rather than the position it was inflated for.
                holder2.divider.setOnClickListener(new ItemClickListener(position, 1, this));
                holder2.titleText.setText(entry.from);
                holder2.subtitleText.setText(entry.to);
                return convertView;
        }
    }
}
