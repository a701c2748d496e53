/*
 * Holds the views of one bookmark row, looked up once when the row is inflated, and the bookmark
 * bound to it; BookmarkAdapter keeps it as the row's tag and rebinds it when the row is reused.
 */
package app.passages.ui;

import android.view.View;
import android.widget.TextView;

import com.priretec.bible.R;
import com.priretec.book.Bookmark;
import com.priretec.view.TagListView;

public final class PassageViewHolder
{
    public final View root;
    public final TextView title;
    public final TextView subtitle;
    public final TagListView tagList;
    public final View markButton;
    public Bookmark bookmark;

    public PassageViewHolder(final View view)
    {
        root = view;
        title = view.findViewById(R.id.title);
        subtitle = view.findViewById(R.id.subtitle);
        tagList = view.findViewById(R.id.tagList);
        markButton = view.findViewById(R.id.dropdownMenu);
    }
}
