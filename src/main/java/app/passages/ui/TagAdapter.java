/*
 * Turns each Tag into a white-on-colour TextView chip, reusing a convert view only when it is
 * already a TextView. selectedTagMask decides which chips are bold. A tap hands the chip's
 * position to listener, and a long press goes to a LongClickAction of kind 1 holding this adapter
 * and the tag.
 */
package app.passages.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.ui.ListItemCallback;
import app.ui.LongClickAction;
import com.priretec.book.Tag;

import java.util.ArrayList;

// Tag chips of a bookmark row: tap passes the chip to listener, long press renames the tag.
public final class TagAdapter extends ArrayAdapter<Tag> implements View.OnClickListener {
    public final long selectedTagMask;
    public ListItemCallback listener;

    public TagAdapter(Context context, long selectedTagMask, ArrayList<Tag> tags) {
        super(context, 0, tags);
        this.selectedTagMask = selectedTagMask;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView chip = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
        Tag tag = getItem(position);
        // 4 dp in pixels; at density 2.0 this is 8 px, giving chips 16 px at the sides and 8 px at
        // top and bottom.
        int padding = Math.round(4 * getContext().getResources().getDisplayMetrics().density);
        chip.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        chip.setPadding(2 * padding, padding, 2 * padding, padding);
        chip.setText(tag.name);
        chip.setTextColor(Color.WHITE);
        // The alpha byte is forced to full, so a colour stored without alpha still shows opaque.
        chip.setBackgroundColor(tag.color | 0xFF000000);
        // A tag of the list filter is shown bold.
        chip.setTypeface(null, (selectedTagMask & (1L << (int) (tag.id - 1))) != 0 ? Typeface.BOLD : Typeface.NORMAL);
        // The position is kept on the view so onClick can report which chip was tapped.
        chip.setTag(position);
        chip.setOnClickListener(this);
        chip.setOnLongClickListener(new LongClickAction(1, this, tag));
        return chip;
    }

    @Override
    public void onClick(View view) {
        // With no listener set, a tap does nothing.
        if (listener != null) {
            listener.onItemLongPress(this, view, (Integer) view.getTag(), 0);
        }
    }
}
