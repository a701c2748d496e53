/*
 * Lays out tag views from an adapter in rows that wrap to the next line when the width runs out.
 * setAdapter rebuilds the children as an invisible TextView at index 0 followed by one view per
 * adapter item, and registers a ForwardingDataSetObserver on the adapter. onMeasure places each
 * visible tag with setX and setY. It then sets the placeholder's height to the total of all rows,
 * so the FrameLayout measures tall enough. itemMargin is read once in the constructor from
 * android:layout_marginHorizontal in dp and converted to pixels.
 */
package com.priretec.view;

import app.listener.ForwardingDataSetObserver;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

/**
 * A list of tags where the tags can wrap to multiple lines if there is not enough room for them.
 */
public class TagListView extends FrameLayout {
    public ListAdapter adapter;

    public ForwardingDataSetObserver observer;

    public int itemMargin;

    public TagListView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        setFocusableInTouchMode(true);

        if (attrs != null) {
            String attributeValue =
                    "http://schemas.android.com/apk/res/android";

            int defaultValue = 8;
            // Defaults to 8 dp; at a density of 2.0 the margin becomes 16 px.
            itemMargin = attrs.getAttributeIntValue(attributeValue, "layout_marginHorizontal", defaultValue);

            itemMargin = Math.round(itemMargin * context.getResources().getDisplayMetrics().density);
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() > 0 && getChildCount() != 0) {
            int startLeft = getPaddingLeft();
            int startTop = getPaddingTop();
            int tile = 0;
            int rowHeight = 0;
            int top = 0;
            int layoutWidth =
                    MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();

            // Index 0 is the placeholder, so the loop starts at 1 and places only the tags.
            for (int i = 1; i < getChildCount(); i++) {
                View child = getChildAt(i);

                if (child.getVisibility() == View.GONE)
                    continue;

                // measure(0, 0) passes UNSPECIFIED specs, so each tag reports its natural size
                // regardless of the available width.
                child.measure(0, 0);

                FrameLayout.LayoutParams childParams =
                        (LayoutParams)child.getLayoutParams();

                // horizontalMargin (top and bottom margins plus itemMargin) is added between rows,
                // and verticalMargin (left and right margins plus itemMargin) after each tag in a
                // row.
                int horizontalMargin = childParams.topMargin + childParams.bottomMargin
                        + itemMargin;
                int verticalMargin = childParams.leftMargin + childParams.rightMargin + itemMargin;

                // The tag is placed before the fit test; a tag that wraps is placed again on the
                // next pass.
                child.setX(tile + startLeft);
                child.setY(top + startTop);
                // A tag that wraps to the next row does not count in this row's height.
                if (tile == 0 || layoutWidth > child.getMeasuredWidth() + tile + verticalMargin)
                    rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
                // Take a width of 300, an itemMargin of 16 and three 100 px tags without margins.
                // The first tag ends at tile 116 and the second at 232. The third fails because
                // 300 <= 100 + 232 + 16, so it moves to x 0 on a new row.
                if (layoutWidth <=
                        child.getMeasuredWidth() + tile + verticalMargin) {
                    // The child does not fit: start a new row and lay it out again there
                    if (tile != 0) {
                        // A tag alone wider than the row (tile already 0) is not revisited; it
                        // stays at x 0 and the next tag opens another row.
                        i--;
                    }
                    // No new row is opened after the last child; its row height stays in rowHeight
                    // for maxHeight below.
                    if (i < getChildCount() - 1) {
                        top += rowHeight + horizontalMargin;
                        rowHeight = 0;
                    }

                    tile = 0;
                } else {
                    tile += child.getMeasuredWidth() + verticalMargin;
                }
            }

            // Sizing the invisible placeholder to the content height is what gives the FrameLayout
            // its height in super.onMeasure.
            int maxHeight = top + rowHeight + getPaddingTop() + getPaddingBottom();
            ((TextView)getChildAt(0)).setHeight(maxHeight);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    /**
     * Needs a non-null adapter. All children are rebuilt and a new observer is registered on every
     * call, after the previous adapter's observer is unregistered.
     */
    public void setAdapter(ListAdapter adapter) {
        // Index 0 must be this placeholder TextView, because onMeasure skips it when placing tags
        // and casts it to set the height.
        removeAllViews();
        TextView emptyView = new TextView(getContext());
        emptyView.setVisibility(View.INVISIBLE);
        addView(emptyView);

        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;

        observer = new ForwardingDataSetObserver(0, this);
        adapter.registerDataSetObserver(observer);

        int count = this.adapter.getCount();

        for (int i = 0; i < count; i++) {
            // Each item view is created fresh, with no view passed in for reuse.
            addView(this.adapter.getView(i, null, this));
        }
        requestLayout();
    }
}
