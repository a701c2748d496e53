/*
 * Finds the container, title, check icon and subtitle views of one list item once, at
 * construction, so an adapter can keep the holder and reuse the references. A missing id leaves
 * that field null.
 */
package app.bible;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.priretec.bible.R;

public final class ItemViewHolder {
    public final ImageView iconView;
    public final TextView subtitleView;
    public final ViewGroup container;
    public final TextView titleView;

    public ItemViewHolder(View view) {
        this.container = (ViewGroup) view.findViewById(R.id.list_item_book);
        this.titleView = (TextView) view.findViewById(R.id.book_title);
        this.iconView = (ImageView) view.findViewById(R.id.check_icon);
        this.subtitleView = (TextView) view.findViewById(R.id.book_subtitle);
    }
}
