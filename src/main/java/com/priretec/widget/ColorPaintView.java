package com.priretec.widget;

import app.util.TextUtil;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

/**
 * Checkable colour swatch. It shows the colour, a centred label and the hex value near the top,
 * and a blue and grey double outline when checked.
 */
public class ColorPaintView extends View implements Checkable
{
    public String          text = "";
    public int             color = 0;
    public final RectF     rect; /* Rect to fill with the color */
    public boolean         checked; /* Indicates if this view is selected */
    public final Paint     fillPaint, outlinePaint, textPaint;

    public ColorPaintView(Context context, AttributeSet attributes)
    {
        super(context, attributes, 0);

        fillPaint = new Paint(); // the paint that makes up the fill of the view
        rect = new RectF(); // the filled rectangle that represents the color the view
        outlinePaint = new Paint(); // the outline for the text
        textPaint = new Paint(); // the paint that fills the text

        if (attributes != null)
        {
            // Reads android:text straight from the XML attributes, since a plain View has no text
            // attribute.
            String value = attributes.getAttributeValue(
                    "http://schemas.android.com/apk/res/android", "text");

            if (value != null) text = value;
        }

        // set up the different paints that are drawn
        fillPaint.setColor(color);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeWidth(3f);

        textPaint.setARGB(255, 255, 255, 255);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Text size is 16 raw pixels, not scaled by density.
        textPaint.setTextSize(16);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);

        outlinePaint.setARGB(255, 0, 0, 0);
        outlinePaint.setTextAlign(Paint.Align.CENTER);
        outlinePaint.setTextSize(16);
        outlinePaint.setTypeface(Typeface.DEFAULT_BOLD);
        outlinePaint.setStyle(Paint.Style.STROKE);
        // The black stroke is drawn first, and the white fill goes over it, so the text stays
        // readable on any colour.
        outlinePaint.setStrokeWidth(2);
    }

    @Override
    public final void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        final int width = getWidth();// Get width and height of the view.
        final int height = getHeight();

        rect.set(0, 0, width, height); // Set our rectangle to fill the view
        fillPaint.setColor(color); // Set the fill color
        fillPaint.setStyle(Paint.Style.FILL);

        final int radius = 4;

        canvas.drawRoundRect(rect, radius, radius, fillPaint); // Draw the rectangle onto the view
        if (checked)
        {
            fillPaint.setStyle(Paint.Style.STROKE);
            fillPaint.setColor(Color.rgb(64, 126, 250));
            canvas.drawRoundRect(rect, radius, radius, fillPaint);
            // Inner outline is inset 5px at top and left, 4px at right and bottom.
            rect.set(5, 5, width - 4, height - 4);
            fillPaint.setColor(0xffcccccc); // set the color to be #CCCCCC
            canvas.drawRoundRect(rect, radius, radius, fillPaint); // draw an inner #CCCCCC outline
        }

        // Draw the label in the centre and the hex value at the top, each with an outline
        // to keep it visible no matter what colour is behind it
        final int x = getWidth() / 2;
        // y is the baseline, so the label sits just above the vertical centre.
        final int y = height / 2;

        canvas.drawText(text, x, y, outlinePaint); // outline
        canvas.drawText(text, x, y, textPaint); // fill

        final String hex = TextUtil.colorToHex(color);
        // A baseline of 16, the same as the text size, brings the hex text close to the top edge.
        final int lower = 16;

        canvas.drawText(hex, x, lower, outlinePaint); // outline
        canvas.drawText(hex, x, lower, textPaint); // fill
    }

    @Override
    public final boolean isChecked()
    {
        return checked;
    }

    @Override
    public void setBackgroundColor(int colorOfBackground)
    {
        color = colorOfBackground;
        fillPaint.setColor(colorOfBackground);
        invalidate(); // Force the view to be redrawn after changing the colour
    }

    @Override
    public void setChecked(boolean checked)
    {
        // Redraws only when the state really changes.
        if (this.checked != checked)
        {
            this.checked = checked;
            invalidate();
        }
    }

    @Override
    public final void toggle()
    {
        setChecked(!checked);
    }
}
