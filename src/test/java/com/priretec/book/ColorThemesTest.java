/*
 * Drives the reader's colour settings panel end to end through the ColorSettingsManager singleton.
 * The test opens the panel from the reader's menu, edits the light theme's background with the
 * row's colour picker and checks that the reader repaints. It then dismisses the panel to save
 * ColorSettings.json, reloads the themes by starting MainActivity, and resets both themes through
 * the row menu. Because the manager is shared across tests, the After hook returns it to the first
 * theme and the default colours.
 */
package com.priretec.book;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import org.robolectric.fakes.RoboMenuItem;
import androidx.recyclerview.widget.RecyclerView;
import com.priretec.bible.BibleReaderActivity;
import com.priretec.bible.MainActivity;
import com.priretec.bible.R;
import com.priretec.fragment.BibleReaderFragment;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ColorThemesTest {
    final ColorSettingsManager manager = ColorSettingsManager.INSTANCE;

    @After
    public void defaults() {
        manager.selectedIndex = 0;
        manager.loadDefaultThemes();
    }

    static int background(View view) {
        // Assumes the view's background is a ColorDrawable; any other drawable throws
        // ClassCastException.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    /** The row menu's "reset" item, as the row's popup (AndroidX, not shadowed) delivers it. */
    static void reset(RecyclerView list, ColorViewHolder row) {
        row.rowView.performClick();
        // Clicks the row first, then calls the listener for position 0 with the reset item, as the
        // popup would.
        new GridItemClickListener(0, list.getAdapter(), row).onMenuItemClick(new RoboMenuItem(R.id.menu_color_reset));
    }

    @Test
    public void editingAColourRepaintsTheReaderIsSavedAndResets() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        BibleReaderActivity activity = Robolectric.buildActivity(BibleReaderActivity.class).setup().get();
        BibleReaderFragment reader = activity.fragment;
        // A one-second idle before the menu click, as in the tap helpers elsewhere, keeps the
        // click from being refused as too soon after start.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_color_settings));
        ShadowLooper.idleMainLooper();
        BottomDialogFragment dialog = (BottomDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("color_settings");
        RecyclerView list = (RecyclerView) dialog.getChildFragmentManager().findFragmentById(R.id.color_settings_fragment).getView();
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        // Measuring and laying out the list by hand makes it bind its rows; without this,
        // findViewHolderForAdapterPosition finds nothing.
        list.layout(0, 0, 400, 800);
        ColorViewHolder row = (ColorViewHolder) list.findViewHolderForAdapterPosition(0);
        assertEquals("Light", row.nameText.getText().toString());

        // the background swatch opens the picker on the background colour; moving a bar repaints the reader
        row.backgroundSwatch.performClick();
        assertEquals(View.VISIBLE, row.colorPicker.getVisibility());
        assertEquals(0xFFFFFFFF, row.colorPicker.getColor());
        // Starting from white 0xFFFFFFFF, setting green to 0xE0 gives ARGB bytes FF FF E0 FF,
        // which is 0xFFFFE0FF; the theme, the reader container and the swatch all pick it up.
        row.colorPicker.green.setProgress(0xE0);
        assertEquals(0xFFFFE0FF, manager.getCurrentTheme().getBackgroundColor());
        assertEquals(0xFFFFE0FF, background(reader.readerContainer));
        assertEquals(0xFFFFE0FF, row.backgroundSwatch.color);
        // The page itself is updated by a javascript: URL loaded into the web view.
        assertTrue(shadowOf(reader.documentView.getWebView()).getLastLoadedUrl().startsWith("javascript:"));

        // closing the panel saves the themes; the next start loads them
        dialog.dismiss();
        ShadowLooper.idleMainLooper();
        File saved = new File(RuntimeEnvironment.getApplication().getFilesDir(), "ColorSettings.json");
        // The JSON stores the colour as a signed decimal int, so the search text is
        // String.valueOf(0xFFFFE0FF), which is -7937.
        assertTrue(new String(Files.readAllBytes(saved.toPath()), "UTF-8").contains(String.valueOf(0xFFFFE0FF)));
        // loadDefaultThemes wipes the in-memory themes, so the colour coming back after a fresh
        // MainActivity start can only come from the saved file.
        manager.loadDefaultThemes();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(0xFFFFE0FF, manager.getCurrentTheme().getBackgroundColor());

        // the row menu resets the light theme, and the dark one when it is the current theme
        reset(list, row);
        assertEquals(0xFFFFFFFF, manager.getCurrentTheme().getBackgroundColor());
        assertEquals(0xFFFFFFFF, background(reader.readerContainer));
        manager.selectedIndex = 1;
        ColorTheme dark = manager.getCurrentTheme();
        // The dark theme's colour model 1 is changed so that the reset has something to undo.
        dark.getColorModel(1).setColor(0xFF102030);
        reset(list, row);
        // -15724528 is the same int as 0xFF101010.
        assertEquals(-15724528, dark.getBackgroundColor());
        assertEquals(-15724528, background(reader.readerContainer));
        // The unsigned shift isolates the alpha byte.
        assertEquals(0xFF, dark.getColorModel(2).getColor() >>> 24);   // the dark highlight is opaque
    }
}
