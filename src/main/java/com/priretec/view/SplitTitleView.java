/*
 * Builds a title bar used inside a SplitLayout by inflating a layout with a left and a right image
 * button, a title and a subtitle. Touches on the title area go to a TouchRouter of type 1, and a
 * GestureDetector is built on a ReaderGestureListener. Both buttons share one TitleTouchListener
 * and get click and long-click listeners indexed 0 for left and 1 for right. The splitter getter
 * and setter delegate to the parent, which must be a SplitLayout. A SplitTitleClickListener is
 * stored separately, and the standard setOnClickListener does nothing.
 */
package com.priretec.view;

import app.util.TextUtil;

import views.SplitTitleClickListener;
import app.listener.TitleClickListener;
import app.listener.TitleLongClickListener;
import app.listener.TitleTouchListener;
import app.listener.TouchRouter;
import app.listener.ReaderGestureListener;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priretec.R;
import com.priretec.widget.SplitLayout;

public class SplitTitleView extends LinearLayout {
    public ImageButton leftButton;
    public ImageButton rightButton;
    public TextView titleText;
    public TextView subTitleText;
    public View contentView;
    /**
     * Created in the constructor from a ReaderGestureListener; this class itself never passes it
     * events.
     */
    public GestureDetector gestureDetector;
    public SplitTitleClickListener clickListener;

    @SuppressLint("ClickableViewAccessibility")
    public SplitTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TitleTouchListener titleTouchListener = new TitleTouchListener(this);
        ReaderGestureListener gestureListener = new ReaderGestureListener(this, 0);
        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.view_split_title, this);

            View content = contentView.findViewById(R.id.title_layout);

            gestureDetector = new GestureDetector(context, gestureListener);
            content.setOnTouchListener(new TouchRouter(this, 1));

            leftButton = (ImageButton)contentView.findViewById(R.id.left_button);
            rightButton = (ImageButton)contentView.findViewById(R.id.right_button);
            titleText = contentView.findViewById(R.id.title);
            subTitleText = contentView.findViewById(R.id.sub_title);

            leftButton.setOnTouchListener(titleTouchListener);
            leftButton.setOnClickListener(new TitleClickListener(this, 0));
            leftButton.setOnLongClickListener(new TitleLongClickListener(this, 0));

            rightButton.setOnTouchListener(titleTouchListener);
            rightButton.setOnClickListener(new TitleClickListener(this, 1));
            rightButton.setOnLongClickListener(new TitleLongClickListener(this, 1));

            // The android:singleLine attribute is read straight from the XML attributes and
            // applied only to the title; any value other than "true" turns single-line off.
            if (attrs != null) {
                String singleLine = attrs.getAttributeValue(
                        "http://schemas.android.com/apk/res/android", "singleLine");
                if (singleLine != null)
                    titleText.setSingleLine(singleLine.equals("true"));
            }

        }
    }

    public void setSplitTitleViewClickListener(SplitTitleClickListener listener) {
        clickListener = listener;
    }

    public int getSplitterPositionPercent() {
        // Throws ClassCastException if the parent is not a SplitLayout.
        return ((SplitLayout)getParent()).getSplitterPositionPercent();
    }

    public String getTitle() {
        return titleText.getText().toString();
    }

    public void setLeftButtonImage(int resId) {
        // Resource id 0 hides the left button; any other id shows it with that image.
        if (resId == 0) {
            leftButton.setVisibility(View.GONE);
        } else {
            leftButton.setImageResource(resId);
            leftButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Overridden to ignore the listener, so setting a click listener on this view has no effect.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        // NOOP
    }

    public void setRightButtonImage(int resId) {
        rightButton.setImageResource(resId);
    }

    public void setSplitterPositionPercent(int buttonId) {
        // The value is forwarded to the parent as a splitter percentage, and only when it differs
        // from the current one.
        if (getSplitterPositionPercent() == buttonId)
            return;
        ((SplitLayout)getParent()).setSplitterPositionPercent(buttonId);
    }

    public void setSubTitle(String value) {
        // Both text setters pass the value through TextUtil.toSpannedHtml before display.
        subTitleText.setText(TextUtil.toSpannedHtml(value));
    }

    public void setTitle(String value) {
        titleText.setText(TextUtil.toSpannedHtml(value));
    }

    @Override
    public void setVisibility(int visibility) {
        // Skips super when the visibility is unchanged.
        if (getVisibility() == visibility)
            return;

        super.setVisibility(visibility);
    }
}
