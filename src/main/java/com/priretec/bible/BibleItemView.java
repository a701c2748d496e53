/*
 * Compound view that inflates its item layout into itself, fills the title and icon from XML
 * attributes when constructed, and caps its measured width at a maxWidth attribute. Callers then
 * change the text line and attach clicks to the inner layout through the setters.
 */
package com.priretec.bible;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BibleItemView extends LinearLayout {

    public final TextView title;
    public final TextView text;
    public final ImageButton icon;

    /**
     * Pixel cap read from attribute index 0; the Integer.MAX_VALUE default never clamps.
     */
    public final int maxWidth;

    public BibleItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(R.layout.bible_item_view, this);

        title = root.findViewById(R.id.bible_item_title);
        TextView description = root.findViewById(R.id.bible_book_contents);
        text = root.findViewById(R.id.bible_book_current);
        icon = root.findViewById(R.id.bible_item_icon);

        // The typed array is closed when the block ends, so every attribute must be read inside
        // it.
        try (TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.bibleItemAttrs)) {
            setTitle(a.getString(2));
            setIcon(a.getDrawable(1));
            maxWidth = a.getDimensionPixelSize(0, Integer.MAX_VALUE);
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = MeasureSpec.getSize(widthMeasureSpec);
        int maxWidth = this.maxWidth;
        // Only a positive cap below the offered size changes the spec, and the mode is kept: a cap
        // of 300 with an offer of 500 measures at 300, while an offer of 200 passes unchanged.
        if (maxWidth > 0 && maxWidth < size) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.getMode(widthMeasureSpec));
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setIcon(Drawable icon) {
        this.icon.setImageDrawable(icon);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // The listener goes on the inner bible_item_layout, not on this view itself.
        findViewById(R.id.bible_item_layout).setOnClickListener(l);
    }

    public void setText(String text) {
        this.text.setText(text);
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }
}
