/*
 * Serves two separate callbacks, chosen by kind, and casts target and argument differently in each
 * case. As a popup menu listener, kind 0 resets the selected built-in theme, applies it to the
 * reader and repaints the settings row. Any other kind copies a verse reference and its text,
 * taken from a SearchResultAdapter, to the clipboard. As an unzip callback it shows the result
 * message and opens the argument file's path in the file chooser.
 */
package com.priretec.book;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;

import app.bible.SearchResultAdapter;

import com.priretec.fragment.BibleReaderFragment;
import com.priretec.fragment.FileChooserDialog;

import app.common.HtmlHelper;
import com.priretec.bible.R;
import callback.UnzipCallback;

import java.io.File;
import java.util.Locale;

public final class GridItemClickListener implements PopupMenu.OnMenuItemClickListener, UnzipCallback {
    public final int kind;
    /**
     * Depending on kind and callback this is a ColorSettingsAdapter, a SearchResultAdapter or a
     * FileChooserDialog.
     */
    public final Object target;
    public final Object argument;

    public GridItemClickListener(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public void onUnzipDone(int code, String message) {
        FileChooserDialog dialog = (FileChooserDialog) this.target;
        dialog.getClass();
        if (message != null) {
            // The dialog serves as the Toast context; a null message skips the toast, but
            // navigation still happens.
            Toast.makeText(dialog, message, Toast.LENGTH_LONG).show();
        }
        dialog.navigateTo(((File) this.argument).getAbsolutePath());
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        boolean callSuper = true;
        switch (kind) {
            case 0:
                final ColorSettingsAdapter colorAdapter = (ColorSettingsAdapter)this.target;
                ColorViewHolder holder = ((ColorViewHolder)(this.argument));
                colorAdapter.getClass();
                ColorSettingsManager settingsManager = ColorSettingsManager.INSTANCE;
                // The menu item id is not read; the reset always applies to the theme at the
                // manager's selected index.
                int index = settingsManager.selectedIndex;
                ColorTheme theme = (ColorTheme)settingsManager.themes.get(index);
                // Reset the selected built-in theme to its default colors
                if (index == 0) {
                    // These equal the values loadDefaultThemes passes for Light, and the verse and
                    // red-letter values equal ColorTheme's constructor defaults.
                    ColorModel model = theme.getColorModel(0);
                    model.setColor(-15724528);

                    model = theme.getColorModel(1);
                    model.setColor(-1);

                    model = theme.getColorModel(2);
                    model.setColor(-5254421);

                    theme.setColorByCssClass(-9408400, "verse_no");
                    theme.setColorByCssClass(-65536, "red_letter");
                }

                // Index 1 gets the Dark values; any other index keeps its colors, but the theme is
                // still reapplied below.
                if (index == 1) {
                    ColorModel model = theme.getColorModel(0);
                    model.setColor(-7303024);
                    model = theme.getColorModel(1);
                    model.setColor(-15724528);
                    model = theme.getColorModel(2);
                    model.setColor(-13619142);

                    theme.setColorByCssClass(-9408400, "verse_no");
                    theme.setColorByCssClass(-65536, "red_letter");
                }

                ColorSettingsListener listener = settingsManager.listener;
                if (listener != null) {
                    ColorTheme newTheme = settingsManager.getCurrentTheme();

                    BibleReaderFragment readerFragment = (BibleReaderFragment) listener;

                    // Apply background
                    readerFragment.readerContainer.setBackgroundColor(newTheme.getBackgroundColor());

                    // Apply colors to each view
                    readerFragment.documentView.setColorSettings(newTheme);
                    readerFragment.secondaryView.setColorSettings(newTheme);
                    readerFragment.commentaryView.setColorSettings(newTheme);
                }

                // Repaints the row, then hides the picker.
                ColorSettingsAdapter.bindSwatchColors(holder);
                holder.colorPicker.setVisibility(View.GONE);
                // Returns false, reporting the click as unhandled, once the work is done.
                return false;
            default:
                SearchResultAdapter adapter = (SearchResultAdapter)this.target;
                adapter.getClass();
                if (item.getItemId() == R.id.menu_copy) {
                    Context context = adapter.getContext();
                    // %2d pads to width 2, so chapter index 2 and verse index 8 give " 3: 9"
                    // inside the font tag.
                    String str = String.format(Locale.US, "<font color='#33aaff'>%2d:%2d</font>",
                            ((VerseRef) this.argument).chapterIndex + 1,  ((VerseRef) this.argument).verseIndex + 1);
                    str = "<b>" + ((VerseRef) this.argument).note  + "</b> " + str ;
                    // The heading and the verse are converted from HTML separately, the ## and &&
                    // markers are stripped from the verse, and each part ends with a newline.
                    String text = HtmlHelper.fromHtml(str, true) + "\n" +
                            HtmlHelper.fromHtml(((VerseRef) this.argument).getText().trim(), true)
                                    .replaceAll("##", "").replaceAll("&&", "") + "\n";
                    // The toast repeats the copied text only when copyToClipboard reports success.
                    if (BookStore.copyToClipboard(context, text)) {
                        Toast.makeText(context, context.getString(android.R.string.copy) + "\n" + text, Toast.LENGTH_SHORT).show();
                    }
                }
                else callSuper = false;
                return callSuper;
        }
    }
}
