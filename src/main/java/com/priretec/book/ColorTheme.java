/*
 * A named theme made of five color slots, serialized by Gson under the keys name and colorModels.
 * The constructor fixes the slot order: text, background and highlight, then verse numbers and red
 * letters, which also carry CSS class names. Callers reach the first three by index and the last
 * two by class name, so the order must stay.
 */
package com.priretec.book;

import com.priretec.io.GsonSerializable;
import com.google.gson.annotations.SerializedName;

import app.util.Logger;

import java.util.ArrayList;

public final class ColorTheme implements GsonSerializable {

	@SerializedName("name")
	private String mDisplayName;
	@SerializedName("colorModels")
	private final ArrayList<ColorModel> mColorModels;

	public ColorTheme(int textColor, int backgroundColor, int accentColor, String name) {
		mColorModels = new ArrayList<>();
		mDisplayName = name;
		mColorModels.add(new ColorModel("TextColor", textColor, null));
		mColorModels.add(new ColorModel("BackgroundColor", backgroundColor, null));
		mColorModels.add(new ColorModel("HighlightColor", accentColor, null));
		mColorModels.add(new ColorModel("VerseTextColor", 0xff707070, "verse_no"));
		mColorModels.add(new ColorModel("RedLetterTextColor", 0xffff0000, "red_letter"));
	}

	public final int getBackgroundColor() {
		return getColorModel(1).getColor();
	}

	/**
	 * Scans the slots in order and returns the color of the first one whose CSS class matches; a
	 * miss is logged and returns 0, which as an ARGB int is fully transparent.
	 */
	public final int getColorByCssClass(String cssClassName) {
		for (ColorModel item : this.mColorModels) {
			if (cssClassName.equals(item.getCssClassName())) {
				return item.getColor();
			}
		}

		Logger.log(this, "css class name is not found: " + cssClassName);
		return 0;
	}

	public final ColorModel getColorModel(int position) {
		// Only the upper bound is checked; a position at or past the size returns a new blank
		// model that is not in the list, so writes to it are lost.
		if (position >= this.mColorModels.size()) {
			Logger.log(this, "Exception: index is out of range");
			return new ColorModel("", 0, null);
		} else {
			return mColorModels.get(position);
		}
	}

	public final int getColorModelCount() {
		return this.mColorModels.size();
	}

	public final String getDisplayName() {
		return this.mDisplayName;
	}

	public final void setColorByCssClass(int intColor, String cssClassName) {
		for (ColorModel item : this.mColorModels) {
			if (cssClassName.equals(item.getCssClassName())) {
				item.setColor(intColor);
				return;
			}
		}
		Logger.log(this, "css class name is not found: " + cssClassName);
	}
}
