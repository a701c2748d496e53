/*
 * Draws a button with a filled circular badge near its top-right corner that shows count, painted
 * over the normal button drawing; setBadgeCount changes the number and forces a redraw, and a
 * count of zero or less hides the badge.
 */
package com.priretec.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatButton;

public class BadgeButton extends AppCompatButton
{
    public final Paint paint;
    public int          count;
    public final int    radius;

    public BadgeButton(Context context, AttributeSet attributes)
    {
        super(context, attributes);

        paint = new Paint();
        count = 1;
        // Badge radius in pixels from 10dp; at a density of 2 it is 20 px.
        radius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());

        final int fontSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        paint.setTextSize(fontSize);
        paint.setAntiAlias(true);
    }

    @Override
    public final void draw(Canvas canvas)
    {
        super.draw(canvas);

        if (count > 0)
        {
            // Default centre sits 1.5 radii right of the middle: width 200 and radius 20 give 130.
            int x = getWidth() / 2 + (radius * 3 / 2);

            // When a compound drawable is set, the first non-null one places the badge instead,
            // from its right bound.
            for (final Drawable drawable : getCompoundDrawables())
            {
                if (drawable != null)
                {
                    x = getWidth() / 2 + drawable.getBounds().right - radius;
                    break;
                }
            }

            // Keeps the whole circle inside the right edge of the button.
            x = Math.min(getWidth() - radius, x);
            final int y = radius + 4;

            paint.setColor(0xFF77BBAA);
            canvas.drawCircle(x, y, radius, paint);

            final String text = String.valueOf(count);
            final float  width = paint.measureText(text);
            final Paint.FontMetrics fm = paint.getFontMetrics();
            // The text baseline is lowered below the circle centre by the font's bottom metric.
            final float  height = fm.bottom;

            paint.setColor(0xFFFFFFFF);
            canvas.drawText(text, x - (width / 2f), y + height, paint);
        }
    }

    public void setBadgeCount(int count)
    {
        this.count = count;
        invalidate();
    }
}
