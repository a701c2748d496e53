/*
 * Caches the views of one book_list_row. BookListAdapter.getView fills it once and stores it as
 * the row's tag, so a recycled row skips findViewById.
 */
package app.bible;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priretec.widget.ChapterGridView;

public final class BookViewHolder {
    public CheckBox checkBox;
    public ChapterGridView chapterGrid;
    public LinearLayout actionLayout;
    public TextView countText;
    public LinearLayout rowLayout;
    public ImageView starIcon;
    public TextView subtitleText;
    public TextView titleText;
}
