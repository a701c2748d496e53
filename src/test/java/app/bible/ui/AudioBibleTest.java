package app.bible.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import app.bible.BibleManager;
import com.priretec.bible.BibleReaderActivity;
import com.priretec.bible.MainActivity;
import com.priretec.bible.R;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AudioBibleTest {
    static void click(View view) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void installOneBooksAudioFromALocalZipAndDeleteIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // the download site is a setting: here a folder of this machine
        File downloads = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        BibleManager.getPreferences(context).edit().putString("audio_site", downloads.toURI().toString()).apply();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(downloads, "08_Ruth-KJV_Bible.zip")))) {
            zip.putNextEntry(new ZipEntry("Ruth01.mp3"));
            zip.write(new byte[]{1, 2, 3});
        }

        Robolectric.buildActivity(MainActivity.class).setup();
        BibleReaderActivity activity = Robolectric.buildActivity(BibleReaderActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_audio));
        ShadowLooper.idleMainLooper();
        AudioDownloadDialog audio = (AudioDownloadDialog) activity.fragment.getChildFragmentManager().findFragmentByTag("bible");
        ListView list = audio.bookListView;
        assertEquals(66, list.getAdapter().getCount());
        View ruth = row(list, 7);
        View button = ruth.findViewById(R.id.actionButton);
        assertEquals("install", button.getTag());

        // install: the installer finds the zip in Downloads and unpacks it into audio/kjv/08
        click(button);
        ZipInstallerDialog installer = (ZipInstallerDialog) audio.getChildFragmentManager().findFragmentByTag("installer");
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) installer.getDialog();
        assertEquals(downloads.toURI().toString(), ((TextView) dialog.findViewById(R.id.outlink1)).getText().toString());
        File bookDir = new File(context.getExternalFilesDir("audio"), "kjv/08");
        assertEquals(bookDir.getPath(), installer.dirView.getText().toString());
        assertTrue(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        for (int i = 0; i < 100 && !audio.hasResult; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
        assertTrue(new File(bookDir, "Ruth01.mp3").exists());
        assertTrue(audio.hasResult);
        button = row(list, 7).findViewById(R.id.actionButton);
        assertEquals("uninstall", button.getTag());

        // delete asks, then removes the files and the folder
        click(button);
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        click(confirm.getButton(AlertDialog.BUTTON_POSITIVE));
        assertFalse(bookDir.exists());
        assertEquals("install", row(list, 7).findViewById(R.id.actionButton).getTag());
    }
}
