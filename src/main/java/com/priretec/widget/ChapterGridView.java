/*
 * Lays out a list of TextRegion cells as a wrapping grid of fixed-size rounded boxes, draws each
 * with centred text, and turns touches into item click and long-click callbacks. setCells stores
 * the list, positions every cell through layoutCells and requests measure and redraw, and
 * onSizeChanged repeats the layout for a new size. onMeasure sets the height to fit all rows plus
 * marginBottom extra rows. Touches pass through a GestureDetector while the view's own handlers
 * set each cell's selected flag, which onDraw uses to highlight the cell under the finger.
 */
package com.priretec.widget;

import app.calendar.TextRegion;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.priretec.bible.R;

import java.util.ArrayList;

/**
 * A grid view that draws bordered cells with text at specified bounds.
 */
public class ChapterGridView extends View implements GestureDetector.OnGestureListener
{
    /**
     * Pixel gaps above each row and left of each column; each also adds to the row and column
     * step.
     */
    public final int                       marginTop = 8;
    public final int                       marginSide = 8;
    /**
     * Cell size in pixels, overridable from XML; columns stays 0 until layoutCells runs with a
     * non-zero width.
     */
    public       int                       cellWidth = 100,
                                           cellHeight = 60,
                                           columns = 0;
    public       int                       textSize = 20;
    /**
     * Shared with the caller after setCells; layoutCells writes bounds into these same objects.
     */
    public       ArrayList<TextRegion>     cells = new ArrayList<TextRegion>();

    public final Paint                     textPaint = new Paint(),
                                           cellPaint = new Paint(),
                                           borderPaint = new Paint();
    public       AdapterView.OnItemClickListener       itemClickListener;
    public       AdapterView.OnItemLongClickListener   itemLongClickListener;
    /**
     * Counts extra empty rows added to the measured height, not pixels.
     */
    public       int                       marginBottom = 0;
    public final GestureDetector           gestureDetector;

    public ChapterGridView(Context context, AttributeSet attributes)
    {
        super(context, attributes);

        gestureDetector = new GestureDetector(this.getContext(), this);

        // Reads cell width, height and text size from the extraAttrs styleable, keeping the
        // defaults above when an attribute is absent; try-with-resources closes the array.
        try (TypedArray array = context.obtainStyledAttributes(attributes, R.styleable.extraAttrs))
        {
            cellWidth = array.getDimensionPixelSize(1, cellWidth);
            cellHeight = array.getDimensionPixelSize(0, cellHeight);
            textSize = array.getDimensionPixelSize(2, textSize);
        }
        borderPaint.setColor(Color.BLACK);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(1);
        borderPaint.setAntiAlias(true);
        cellPaint.setStyle(Paint.Style.FILL);

        textPaint.setAntiAlias(true);
    }

    /**
     * Determine the cell at point x, y.
     * @param  x X-coordinate of the point
     * @param  y Y-coordinate of the point
     * @return Integer value of the cell's index or -1 on failure
     */
    public final int cellIndexAt(float x, float y)
    {
        // Also sets every cell's selected flag, true only for cells holding the point, so one call
        // both hit-tests and updates the highlight; coordinates are cut to int first.
        int index = -1;

        for (int position = 0; position < cells.size(); position++)
        {
            boolean inside = cells.get(position).bounds.contains((int) x, (int) y);

            cells.get(position).selected = inside;

            // With cells laid out by layoutCells at most one matches; if several did, the last one
            // would win.
            if (inside) index = position;
        }
        return index;
    }

    public final void layoutCells()
    {
        if (cells != null && !cells.isEmpty())
        {
            // Integer division floors: width 540 with 108-px steps gives 5 columns, and leftover
            // pixels stay blank on the right.
            columns = getWidth() / (cellWidth + marginSide);
            final int visibleRows = getHeight() / (cellHeight + marginTop);

            // A view narrower than one step leaves the bounds unchanged and avoids the division by
            // zero below.
            if (columns == 0) return;

            final int colWidth = cellWidth + marginSide;
            final int rowHeight = cellHeight + marginTop;

            for (int i = 0; i < cells.size(); i++)
            {
                // Row-major fill: with 5 columns, cell 7 goes to column 2, row 1, so x = 2*108+8 =
                // 224 and y = 1*68+8 = 76, giving bounds 224,76 to 323,136.
                int col = i % columns;
                int row = i / columns;
                int x = col * colWidth + marginSide;
                int y = row * rowHeight + marginTop;

                // The right edge is one pixel short of cellWidth, the bottom is not.
                cells.get(i).bounds = new RectF(x, y, x + cellWidth - 1, y + cellHeight);
            }
        }
    }

    @Override
    public final void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        if (cells == null || cells.isEmpty()) return;
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.rgb(0, 0, 0));
        cellPaint.setColor(Color.rgb(0, 0, 0));

        for (int i = 0; i < cells.size(); i++)
        {
            TextRegion cell = cells.get(i);

            // Cells with no bounds yet are skipped.
            if (cell.bounds == null) continue;

            // Selected beats marked, and marked beats plain white.
            cellPaint.setColor(cell.selected ? Color.rgb(200, 255, 255) : cell.marked ? Color.rgb(170, 200, 255) : Color.WHITE);
            // Fill first, then border, so the outline stays on top.
            canvas.drawRoundRect(cell.bounds, 8, 8, cellPaint);
            canvas.drawRoundRect(cell.bounds, 8, 8, borderPaint);

            String text = cell.text;
            // Centres horizontally: a 99-px cell with 19-px text gives an offset of 40.
            int    textX = ((int) (cell.bounds.right - cell.bounds.left) - (int) textPaint.measureText(text)) / 2;
            // Baseline is cell height plus textSize, halved: a 60-px cell with text size 20 puts
            // it 40 px down, raised 2 px when drawn.
            int    textY = ((int) ((cell.bounds.bottom - cell.bounds.top)) + textSize) / 2;

            canvas.drawText(text, cell.bounds.left + textX, cell.bounds.top + textY - 2, textPaint);
        }
    }

    /**
     * Measure grid height based on contents
     */
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        final int viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        final int rowHeight = cellHeight + marginTop;
        // Uses a local column count from the spec width rather than the field, which layoutCells
        // sets only from the current width.
        final int columns = viewWidth / (cellWidth + marginSide);
        int rows = 0;

        if (cells != null && !cells.isEmpty() && columns != 0)
        {
            // Ceiling division: 12 cells in 5 columns need 3 rows.
            rows = cells.size() / columns + (cells.size() % columns == 0 ? 0 : 1);
        }
        // With 3 rows, marginBottom 0 and 68-px rows this gives 205.
        int height = (rows + marginBottom) * rowHeight + 1;


        // AT_MOST caps the view at the content height while letting the parent give less.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        ViewGroup.LayoutParams params = getLayoutParams();
        // Writes the measured height back into the layout params, which must already exist, as
        // they do once the view has a parent.
        params.height = getMeasuredHeight();

        setLayoutParams(params);
    }

    public void setCells(ArrayList<TextRegion> cells)
    {
        this.cells = cells;
        // Lays out before requesting layout, so bounds exist even when the size stays the same and
        // onSizeChanged does not fire.
        layoutCells();
        requestLayout();
        invalidate();
    }

    public void setMarginBottom(int marginBottom)
    {
        // Takes effect on the next measure; this setter does not request one.
        this.marginBottom = marginBottom;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener)
    {
        this.itemClickListener = itemClickListener;
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener itemLongClickListener)
    {
        this.itemLongClickListener = itemLongClickListener;
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutCells();
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event)
    {
        final float x = event.getX();
        final float y = event.getY();

        switch (event.getAction())
        {
            case MotionEvent.ACTION_MOVE:
                cellIndexAt(x, y);
                invalidate();
                // Move keeps the highlight under the finger and returns here, skipping the return
                // at the end.
                return gestureDetector.onTouchEvent(event);
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_UP:
                // Any end of the gesture clears the highlight; performClick reports the click,
                // while item callbacks come from the gesture methods.
                for (TextRegion cell : cells) cell.selected = false;
                invalidate();
                performClick();
                break;
            default:
                break;
        }
        // Still passed to the detector so it can recognise taps and long presses from this event.
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public final boolean onDown(MotionEvent event)
    {
        cellIndexAt(event.getX(), event.getY());
        invalidate();
        // Returning true here makes the detector keep following the gesture and report taps later.
        return true;
    }

    @Override
    public final void onShowPress(MotionEvent e)
    {}

    @Override
    public final boolean onSingleTapUp(MotionEvent event)
    {
        float         x = event.getX();
        float         y = event.getY();
        int           position = cellIndexAt(x, y);

        // Clears the selection just set by cellIndexAt so nothing stays highlighted after the tap.
        for (TextRegion cell : cells) cell.selected = false;
        invalidate();

        if (position != -1 && itemClickListener != null)
        {
            // There is no AdapterView parent, so null is passed, and the view's id goes in the id
            // argument.
            itemClickListener.onItemClick(null, this, position, getId());

            return true;
        }
        // False when the tap hit no cell or no listener is set.
        return false;
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {
        return false;
    }

    @Override
    public final void onLongPress(MotionEvent event)
    {
        float         x = event.getX();
        float         y = event.getY();
        int           position = cellIndexAt(x, y);

        for (TextRegion cell : cells) cell.selected = false;
        invalidate();

        if (position != -1 && itemLongClickListener != null)
        {
            // A long press outside every cell, or with no listener, only clears the highlight.
            itemLongClickListener.onItemLongClick(null, this, position, getId());
        }
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        return false;
    }

    @Override
    public final boolean performClick()
    {
        // Always reports the click as handled, whatever the superclass returns.
        super.performClick();
        return true;
    }
}
