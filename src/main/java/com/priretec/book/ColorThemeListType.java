/*
 * Captures ArrayList<ColorTheme> as a Gson TypeToken for reading generic theme lists.
 */
package com.priretec.book;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class ColorThemeListType extends TypeToken<ArrayList<ColorTheme>> {
	public ColorThemeListType() {}
}
