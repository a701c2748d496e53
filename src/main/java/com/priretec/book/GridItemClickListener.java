package com.priretec.book;

import android.content.Context;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.widget.a1;

import app.bible.SearchResultAdapter;

import com.priretec.fragment.BibleReaderFragment;
import com.priretec.fragment.FileChooserDialog;

import text.HtmlHelper;
import callback.MenuItemClickListener;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.time.chrono.ChronoZonedDateTime;
import java.util.Locale;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.IntConsumer;
import java.util.function.Supplier;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.AgeFileFilter;
import org.apache.commons.io.filefilter.EmptyFileFilter;
import org.apache.commons.io.filefilter.HiddenFileFilter;
import org.apache.commons.io.filefilter.SizeFileFilter;
import org.apache.commons.io.function.IOBiConsumer;
import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOIntConsumer;
import org.apache.commons.io.function.IOQuadFunction;
import org.apache.commons.io.function.IOSupplier;
import org.apache.commons.io.function.IOTriConsumer;
import org.apache.commons.io.function.IOTriFunction;
import org.apache.commons.io.function.I_2;
import org.apache.commons.io.function.Q_2;
import org.apache.commons.io.function.S_2;
import org.apache.commons.io.function.T_2;
import org.apache.commons.io.function.w_2;
import org.apache.commons.io.function.y_2;

/**
 * One class serves many callbacks. kind and the runtime types of target and argument decide what
 * each method does. Each method casts them to its own types, so a listener built for one use
 * throws ClassCastException in another.
 */
public final class GridItemClickListener implements a1, IOSupplier, IOBiConsumer, IOIntConsumer, IOQuadFunction, IOTriConsumer, IOTriFunction, MenuItemClickListener {
    public final int kind;
    public final Object target;
    public final Object argument;

    public GridItemClickListener(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Expects a FileChooserDialog target and a File argument. A null message skips the toast but
     * still navigates.
     */
    @Override
    public void onFileChosen(int code, String message) {
        FileChooserDialog dialog = (FileChooserDialog) this.target;
        dialog.getClass();
        if (message != null) {
            Toast.makeText(dialog, message, Toast.LENGTH_LONG).show();
        }
        dialog.navigateTo(((File) this.argument).getAbsolutePath());
    }

    @Override
    public void accept(int value) throws IOException {
        y_2.d((IOIntConsumer) this.target, (IOIntConsumer) this.argument, value);
    }

    @Override
    public IOBiConsumer andThen(IOBiConsumer next) {
        return org.apache.commons.io.function.h_2.a(this, next);
    }

    @Override
    public Object apply(Object t, Object u, Object v) throws IOException {
        return T_2.b((IOTriFunction) target, (IOFunction) this.argument, t, u, v);
    }

    @Override
    public BiConsumer asBiConsumer() {
        return org.apache.commons.io.function.h_2.b(this);
    }

    @Override
    public Consumer asConsumer() {
        return y_2.b(this);
    }

    @Override
    public IntConsumer asIntConsumer() {
        return y_2.c(this);
    }

    @Override
    public Supplier asSupplier() {
        // Every kind returns the same supplier; the per-kind work happens in get().
        switch (this.kind) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 7:
                return Q_2.a(this);
            default:
                return Q_2.a(this);
        }
    }

    @Override
    public Object get() throws IOException {
        // Kinds 1 to 5 and 7 need matching target and argument types. Kind 0, 6 and any other kind
        // fall to the last branch, which expects an IOFunction and a plain Supplier.
        switch (kind) {
            case 1:
                return FileUtils.j((File) target, (ChronoZonedDateTime) this.argument);
            case 2:
                return (AgeFileFilter.a((AgeFileFilter) target, (Path) this.argument));
            case 3:
                return EmptyFileFilter.a((EmptyFileFilter) target, (Path) this.argument);
            case 4:
                return HiddenFileFilter.a((HiddenFileFilter) target, (Path) this.argument);
            case 5:
                return SizeFileFilter.a((SizeFileFilter) target, (Path) this.argument);
            case 7:
                return w_2.q((IOFunction) target, (IOSupplier) argument);
            default:
                return w_2.r((IOFunction) target, (Supplier) argument);
        }
    }

    @Override
    public Object getUnchecked() {
        // As in asSupplier, kind does not change the result.
        switch (this.kind) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 7:
                return Q_2.b(this);
            default:
                return Q_2.b(this);
        }
    }


    /**
     * Kind 0 resets the current theme from the color menu. Every other kind copies a verse from
     * the search result menu.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        boolean callSuper = true;
        switch (kind) {
            case 0:
                final ColorSettingsAdapter self = (ColorSettingsAdapter)this.target;
                ColorViewHolder holder = ((ColorViewHolder)(this.argument));
                self.getClass();
                ColorSettingsManager settingsManager = ColorSettingsManager.INSTANCE;
                int index = settingsManager.selectedIndex;
                ColorTheme theme = (ColorTheme)settingsManager.themes.get(index);
                // Reset the selected built-in theme to its default colors
                if (index == 0) {
                    ColorModel model = theme.getColorModel(0);
                    model.setColor(-15724528);

                    model = theme.getColorModel(1);
                    model.setColor(-1);

                    model = theme.getColorModel(2);
                    model.setColor(-5254421);

                    theme.setColorByCssClass(-9408400, "verse_no");
                    theme.setColorByCssClass(-65536, "red_letter");
                }

                // Same reset for the Dark entry. Themes past index 1 are left unchanged.
                if (index == 1) {
                    ColorModel model = theme.getColorModel(0);
                    model.setColor(-7303024);
                    model = theme.getColorModel(1);
                    model.setColor(-15724528);
                    model = theme.getColorModel(2);
                    model.setColor(3158074);

                    theme.setColorByCssClass(-9408400, "verse_no");
                    theme.setColorByCssClass(-65536, "red_letter");
                }

                // With no listener, only this row is refreshed. A listener that is not a
                // BibleReaderFragment throws ClassCastException.
                ColorSettingsListener recycler = settingsManager.listener;
                if (recycler != null) {
                    // Fetched again because getCurrentTheme reloads defaults when fewer than two
                    // themes exist.
                    ColorTheme newTheme = settingsManager.getCurrentTheme();

                    BibleReaderFragment readerFragment = (BibleReaderFragment) recycler;

                    // Apply background
                    readerFragment.readerContainer.setBackgroundColor(newTheme.getBackgroundColor());

                    // Apply colors to each view
                    readerFragment.primaryReaderView.setColorSettings(newTheme);
                    readerFragment.secondaryReaderView.setColorSettings(newTheme);
                    readerFragment.tertiaryReaderView.setColorSettings(newTheme);
                }

                // Repaints the row, then hides the picker; 8 is View.GONE.
                ColorSettingsAdapter.bindSwatchColors(holder);
                holder.colorPicker.setVisibility(8);
                return false;
            default:
                SearchResultAdapter adapter = (SearchResultAdapter)this.target;
                adapter.getClass();
                if (item.getItemId() == R.id.menu_copy) {
                    Context context = adapter.getContext();
                    // Locale.US keeps ASCII digits. %2d pads to two places with spaces, so
                    // chapterIndex 0 and verseIndex 4 give " 1: 5".
                    String str = String.format(Locale.US, "<font color='#33aaff'>%2d:%2d</font>",
                            ((VerseRef) this.argument).chapterIndex + 1,  ((VerseRef) this.argument).verseIndex + 1);
                    str = "<b>" + ((VerseRef) this.argument).note  + "</b> " + str ;
                    // The copied text is the reference line, then the trimmed verse with "##" and
                    // "&&" removed, each ending in a newline.
                    String text = HtmlHelper.fromHtml(str, true) + "\n" +
                            HtmlHelper.fromHtml(((VerseRef) this.argument).getText().trim(), true)
                                    .replaceAll("##", "").replaceAll("&&", "") + "\n";
                    // The toast shows only when copyToClipboard reports success.
                    if (BookStore.copyToClipboard(context, text)) {
                        Toast.makeText(context, context.getString(android.R.string.copy) + "\n" + text, Toast.LENGTH_SHORT).show();
                    }
                }
                else callSuper = false;
                // Items other than menu_copy return false.
                return callSuper;
        }
    }

    @Override
    public void accept(Object t, Object u) {
        // Both target and argument must be IOBiConsumer here.
        org.apache.commons.io.function.h_2.c((IOBiConsumer) target, (IOBiConsumer) this.argument, t, u);
    }

    @Override
    public IOIntConsumer andThen(IOIntConsumer next) {
        return y_2.a(this, next);
    }

    @Override
    public Object apply(Object t, Object u, Object v, Object w) throws IOException {
        return I_2.b((IOQuadFunction) target, (IOFunction) this.argument, t, u, v, w);
    }

    @Override
    public void accept(Object t, Object u, Object v) throws IOException {
        S_2.b((IOTriConsumer) target, (IOTriConsumer) this.argument, t, u, v);
    }

    @Override
    public IOQuadFunction andThen_2(IOFunction after) {
        return I_2.a(this, after);
    }

    @Override
    public IOTriConsumer andThen(IOTriConsumer after) {
        return S_2.a(this, after);
    }

    @Override
    public IOTriFunction andThen(IOFunction after) {
        return T_2.a(this, after);
    }

}
