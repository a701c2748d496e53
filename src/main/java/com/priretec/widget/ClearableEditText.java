/*
 * Auto-complete text field that shows an icon on one side while it holds text; tapping it clears
 * the text, and tapping a left-side icon speaks the text through the owning WordEditFragment's
 * text-to-speech. The constructor registers this object as its own touch, focus and text listener,
 * so the public setters keep outside listeners in fields and onTouch and onFocusChange forward to
 * them. updateIcon picks the icon, setClearIconVisible adds or removes it from the compound
 * drawables, and text and focus changes decide when it shows.
 */
package com.priretec.widget;

import app.bible.ui.BibleListAdapter;
import app.view.ClearListener;
import app.calendar.Side;
import app.dictionary.Dictionary;
import app.dictionary.WordEditFragment;
import app.util.Logger;
import app.util.TextUtil;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.core.content.res.ResourcesCompat;

import com.priretec.bible.R;

import java.util.Locale;

import speech.TtsManager;

/**
 * An {@link android.widget.EditText} extension that supports a clear icon,
 * taken from its compound drawables or a default one.
 */
public class ClearableEditText extends AppCompatAutoCompleteTextView implements View.OnTouchListener, TextWatcher, View.OnFocusChangeListener
{
    public View.OnFocusChangeListener      focusListener;
    public View.OnTouchListener            touchListener;
    public ClearListener                   clearListener;
    public Drawable                        clearIcon;
    /**
     * Its value indexes getCompoundDrawables, whose order is left, top, right, bottom.
     */
    public Side                            iconSide = Side.RIGHT;

    public ClearableEditText(Context context, AttributeSet attr)
    {
        super(context, attr);
        // The super setters are needed because the overrides below only store outside listeners
        // and would never attach this object.
        super.setOnTouchListener(this);
        super.setOnFocusChangeListener(this);
        addTextChangedListener(this);
        updateIcon();
        // Starts hidden; the first text or focus change decides whether it shows.
        setClearIconVisible(false);
    }

    public final boolean isIconTouched(Drawable icon, MotionEvent event, Side location)
    {
        boolean isInnerWidth, isInnerHeight;
        int     startX, endX, startY = 0;
        int     x = (int) event.getX();
        int     y = (int) event.getY();

        // A missing drawable never counts as a hit.
        if (icon == null) return false;

        // The hit area runs from the view edge across the padding to the icon: on the left from 0
        // to paddingLeft plus icon width, otherwise from width minus paddingRight minus icon width
        // up to width.
        startX = (location == Side.LEFT) ? 0 : getWidth() - getPaddingRight() - icon.getIntrinsicWidth();
        endX = (location == Side.LEFT) ? getPaddingLeft() + icon.getIntrinsicWidth() : getWidth();

        isInnerWidth = x >= startX && x <= endX;
        // Vertically the whole view height counts.
        isInnerHeight = y >= startY && y <= getBottom() - getTop();

        if (isInnerWidth && isInnerHeight)
        {
            // Every event inside the area is consumed, but only the up event acts, so down and
            // move never reach the outside listener.
            if (event.getAction() == MotionEvent.ACTION_UP)
            {
                // Only the clear icon empties the text; another drawable in the left slot just
                // clicks and may speak.
                if (icon.equals(clearIcon))
                {
                    setText("");
                }
                playSoundEffect(SoundEffectConstants.CLICK);

                if (clearListener != null)
                {
                    // The listener's owner must be a WordEditFragment; any other owner throws a
                    // ClassCastException here, outside the try below.
                    WordEditFragment fragment = (WordEditFragment)(clearListener.owner);

                    // the left icon speaks the entered text
                    if (location.equals(Side.LEFT))
                    {
                        try
                        {
                            // Nothing to speak on empty text, yet the touch is still consumed.
                            if (length() == 0) return true;

                            BibleListAdapter wordListAdapter = fragment.adapter;
                            TtsManager       tts = fragment.ttsManager;

                            if (wordListAdapter == null) return true;

                            Locale locale = ((Dictionary) wordListAdapter.source).locale;
                            Locale localeTTS = tts.locale;

                            // Switches the speech language only when the dictionary has a locale
                            // whose language differs from the current one.
                            if (locale != null && !TextUtil.isSameLanguage(localeTTS, locale)) tts.setLanguage(locale);

                            tts.speak(getText().toString());
                            return true;
                        }
                        catch (Exception e)
                        {
                            // Failures while speaking are logged against the fragment and shown as
                            // a toast instead of being rethrown.
                            Logger.log(fragment, e.toString());
                            Toast.makeText(fragment.requireContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Reset bounding box for the icon.
     */
    public final void updateIcon()
    {
        clearIcon = null;

        if (iconSide != null)
        {
            // Prefers a drawable already in the chosen slot, so an icon set in XML is kept.
            clearIcon = getCompoundDrawables()[iconSide.value];
        }
        if (clearIcon == null)
        {
            clearIcon = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_clear, null);
        }
        if (clearIcon != null)
        {
            // Bounds must be set because setCompoundDrawables draws with the bounds a drawable
            // already has.
            clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());

            int heightOfIcon = getPaddingTop() + clearIcon.getIntrinsicHeight() + getPaddingBottom();

            // Grows the minimum height so the icon plus vertical padding fits: padding 8 and 8
            // with a 24-px icon needs 40.
            if (getSuggestedMinimumHeight() < heightOfIcon)
            {
                setMinimumHeight(heightOfIcon);
            }
        }
    }

    @Override
    public final void onTextChanged(CharSequence text, int start, int before, int count)
    {
        // The icon shows exactly when the new text is non-empty.
        setClearIconVisible(!text.toString().isEmpty());
    }

    public void setIconLocation(Side location)
    {
        iconSide = location;
        updateIcon();
    }

    public void setListener(ClearListener listener)
    {
        clearListener = listener;
    }

    private Drawable getDisplayedDrawable()
    {
        // Null when no side is chosen; used as the test for whether the icon is shown.
        return (iconSide != null) ? getCompoundDrawables()[iconSide.value] : null;
    }

    @Override
    public final void afterTextChanged(Editable s)
    {}

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after)
    {}

    @Override
    public final void onFocusChange(View view, boolean hasFocus)
    {
        CharSequence text = getText();

        // Updates the icon before passing the focus change to any outside listener.
        setClearIconVisible(!text.toString().isEmpty());

        if (focusListener != null)
        {
            focusListener.onFocusChange(view, hasFocus);
        }
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event)
    {
        // Tests the icon on iconSide first, then the left slot, so a left icon responds even when
        // the clear icon is on the right; only misses reach the outside touch listener.
        if (isIconTouched(getDisplayedDrawable(), event, iconSide)) return true;

        if (isIconTouched(getCompoundDrawables()[0], event, Side.LEFT)) return true;

        if (touchListener != null)
        {
            return touchListener.onTouch(view, event);
        }
        return false;
    }

    public void setClearIconVisible(boolean visible)
    {
        Drawable[] compoundDrawables = getCompoundDrawables();
        boolean    wasVisible = (getDisplayedDrawable() != null);

        // Does nothing when the shown state already matches.
        if (visible != wasVisible)
        {
            Drawable x = visible ? clearIcon : null;

            // Only the LEFT and RIGHT slots change; the others keep their drawables. Calling super
            // skips the override, which would rerun updateIcon and re-read clearIcon from the slot
            // just changed.
            super.setCompoundDrawables((iconSide == Side.LEFT) ? x : compoundDrawables[0],
                                       compoundDrawables[1],
                                       (iconSide == Side.RIGHT) ? x : compoundDrawables[2],
                                       compoundDrawables[3]);
        }
    }

    @Override
    public final void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom)
    {
        super.setCompoundDrawables(left, top, right, bottom);
        // Any outside change to the drawables refreshes clearIcon from the new slot contents.
        updateIcon();
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener listener)
    {
        // Only stored; the real focus listener stays this object, which forwards from
        // onFocusChange.
        this.focusListener = listener;
    }

    @Override
    public void setOnTouchListener(OnTouchListener listener)
    {
        this.touchListener = listener;
    }
}
