/*
 * Picks an opaque RGB colour with three seek bars from an inflated layout, one per channel, each
 * tinted in its channel colour; getColor and setColor convert between a packed int and the three
 * progress values, and one listener can watch all three bars.
 */
package com.priretec.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.priretec.bible.R;

/**
 * A three slider RGB color picker widget.
 */
public class ColorPickerView extends RelativeLayout
{
    public final SeekBar red, green, blue;

    public ColorPickerView(Context context, AttributeSet attrs)
    {
        super(context, attrs, 0);
        LayoutInflater.from(context).inflate(R.layout.color_picker, this, true);

        red = findViewById(R.id.red_progress);
        green = findViewById(R.id.green_progress);
        blue = findViewById(R.id.blue_progress);

        // MULTIPLY blends the channel colour into each bar's progress drawable.
        red.getProgressDrawable().setColorFilter(0xFFFF0000, PorterDuff.Mode.MULTIPLY);
        green.getProgressDrawable().setColorFilter(0xFF00FF00, PorterDuff.Mode.MULTIPLY);
        blue.getProgressDrawable().setColorFilter(0xFF0000FF, PorterDuff.Mode.MULTIPLY);
    }

    public int getColor()
    {
        // Alpha is always full: red 255, green 128 and blue 0 give 0xFFFF8000. Each progress must
        // stay within 0 to 255, or its bits overlap the next channel.
        int color = 0xFF000000 | red.getProgress() << 16 | green.getProgress() << 8 | blue.getProgress();

        return color;
    }

    public void setColor(final int color)
    {
        // Alpha is dropped: 0x80336699 sets the bars to 51, 102 and 153.
        red.setProgress((0xFF & (color >> 16)));
        green.setProgress((0xFF & (color >> 8)));
        blue.setProgress((0xFF & (color)));
    }

    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener onSeekbarChange)
    {
        red.setOnSeekBarChangeListener(onSeekbarChange);
        green.setOnSeekBarChangeListener(onSeekbarChange);
        blue.setOnSeekBarChangeListener(onSeekbarChange);
    }
}
