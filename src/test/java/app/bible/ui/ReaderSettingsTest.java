/*
 * Checks that the reader's display settings dialog applies each change at once to the reader's
 * WebViews as javascript: calls, and that the values outlive the reader activity and come back in
 * the dialog. The dialog opens from the reader's menu a second after the clock last moved and is
 * found by its tag. Each view's last loaded URL shows the last call it received.
 */
package app.bible.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import com.priretec.bible.BibleReaderActivity;
import com.priretec.bible.MainActivity;
import com.priretec.bible.R;
import com.priretec.fragment.BibleReaderFragment;
import com.priretec.view.RangePickerView;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ReaderSettingsTest {
    static ReaderSettingsDialogFragment openSettings(BibleReaderActivity activity) {
        // Moving the clock a second first gets the menu click past the app's click debounce.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_visual_settings));
        ShadowLooper.idleMainLooper();
        return (ReaderSettingsDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("visual_settings");
    }

    static String lastUrl(com.priretec.view.DocumentView view) {
        // Each setting reaches a view as a javascript: URL, so the last loaded URL is the last
        // setting applied.
        return shadowOf(view.getWebView()).getLastLoadedUrl();
    }

    @Test
    public void displaySettingsReachTheTextAndAreKeptAfterReopening() {
        Robolectric.buildActivity(MainActivity.class).setup();
        ActivityController<BibleReaderActivity> controller = Robolectric.buildActivity(BibleReaderActivity.class).setup();
        BibleReaderFragment reader = controller.get().fragment;
        ReaderSettingsDialogFragment dialog = openSettings(controller.get());
        // The dialog works on the reader fragment it was opened from.
        assertSame(reader, dialog.readerHost);
        android.view.View view = dialog.getView();

        // font size 18 → 19 with the picker's "+" button
        RangePickerView size = view.findViewById(R.id.font_size);
        assertEquals("18", size.valueText.getText().toString());
        view.findViewById(R.id.button_increase).performClick();
        // One step of + raises 18 to 19, in both the text view and the commentary view.
        assertEquals("javascript:setFontSize(19);", lastUrl(reader.documentView));
        assertEquals("javascript:setFontSize(19);", lastUrl(reader.commentaryView));
        // line spacing 150 → 180
        ((SeekBar) view.findViewById(R.id.line_spacing)).setProgress(80);
        // Line spacing is 100 plus the progress: progress 80 gives 180, and the starting 150 sits
        // at 50.
        assertEquals("javascript:setLineSpacing(180);", lastUrl(reader.documentView));
        assertEquals("javascript:setLineSpacing(180);", lastUrl(reader.secondaryView));
        // font family serif
        ((Spinner) view.findViewById(R.id.font_family)).setSelection(1);
        // The spinner's selection reaches its listener through the looper, so the looper is idled.
        ShadowLooper.idleMainLooper();
        assertEquals("javascript:setFontFamily('serif');", lastUrl(reader.documentView));
        // ruby spacing 120, pinch zoom on with the second type
        ((SeekBar) view.findViewById(R.id.ruby_spacing)).setProgress(20);
        // Ruby spacing uses the same offset of 100: progress 20 gives 120.
        assertEquals("javascript:setRubySettings(true,120);", lastUrl(reader.documentView));
        ((CheckBox) view.findViewById(R.id.enable_animation)).setChecked(true);
        ((RadioButton) view.findViewById(R.id.font_scale)).setChecked(true);
        // The zoom choice is asserted once the dialog is dismissed.
        dialog.dismiss();
        ShadowLooper.idleMainLooper();
        assertTrue(reader.documentView.pinchToZoomEnabled);
        assertEquals(1, reader.documentView.getPinchToZoomType());

        // close the reader and open it again: the settings are kept and the dialog shows them
        controller.pause().stop().destroy();
        // A new reader activity reads back the saved settings.
        ActivityController<BibleReaderActivity> again = Robolectric.buildActivity(BibleReaderActivity.class).setup();
        BibleReaderFragment reopened = again.get().fragment;
        assertEquals(19, reopened.readerSettings.getEffectiveFontSize());
        assertEquals("serif", reopened.readerSettings.fontFamily);
        assertEquals(180, reopened.readerSettings.lineSpacing);
        assertEquals(120, reopened.readerSettings.rubySpacing);
        assertTrue(reopened.documentView.pinchToZoomEnabled);
        view = openSettings(again.get()).getView();
        assertEquals("19", ((RangePickerView) view.findViewById(R.id.font_size)).valueText.getText().toString());
        // The dialog turns 180 back into progress 80.
        assertEquals(80, ((SeekBar) view.findViewById(R.id.line_spacing)).getProgress());
        assertEquals("serif", ((Spinner) view.findViewById(R.id.font_family)).getSelectedItem());
        assertTrue(((RadioButton) view.findViewById(R.id.font_scale)).isChecked());

        // a value format with an integer conversion ("Chapter %d") shows the stepped value in it
        RangePickerView picker = view.findViewById(R.id.font_size);
        // The format has an integer conversion, so the next step, from 19 to 20, shows as "Chapter
        // 20".
        picker.setFormatString(R.string.format_chapter_title);
        view.findViewById(R.id.button_increase).performClick();
        assertEquals("Chapter 20", picker.valueText.getText().toString());
    }
}
