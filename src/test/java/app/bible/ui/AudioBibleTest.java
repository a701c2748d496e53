/*
 * Checks the reader's recorded audio from end to end under Robolectric. A chapter whose audio and
 * ATL timing file sit in the app's audio/kjv/<book> folder plays, and the reader's current verse
 * follows the playback position. A timing file whose first chapter has no verse times still gives
 * the second chapter its times. Network audio passes whole through the player's local proxy, and a
 * book's zip installs from the download site folder and can be deleted. The static helpers build
 * the little-endian tagged timing file byte by byte, and wait for the player thread's position
 * reports by polling its handler while the main looper's clock stands still.
 */
package app.bible.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import app.bible.BibleManager;
import app.player.AudioPlayer;
import com.priretec.bible.BibleReaderActivity;
import com.priretec.bible.MainActivity;
import com.priretec.bible.R;
import com.priretec.book.SpeechControllerTest;
import com.priretec.fragment.BibleReaderFragment;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Locale;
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
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class AudioBibleTest {
    /**
     * Running the looper one second ahead before the click keeps clicks made in a row a second
     * apart on the clock, as the app's click debounce needs (see TranslationsTest.click). Idling
     * again afterwards lets whatever the click posted run before the caller checks.
     */
    static void click(View view) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Builds the row afresh from the adapter with no view to recycle, so after an install or
     * delete it shows the adapter's current state; it is not the view on screen.
     */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Writes an eight-byte chunk header: the four ASCII letters of the tag, then the payload
     * length as a little-endian int.
     */
    static void tag(ByteArrayOutputStream out, String tag, int length) {
        out.writeBytes(tag.getBytes(StandardCharsets.US_ASCII));
        out.writeBytes(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(length).array());
    }

    /**
     * Writes the text as UTF-16LE ending in a NUL char, so it takes (length + 1) * 2 bytes;
     * "chapter01.mp3" takes 28.
     */
    static void text(ByteArrayOutputStream out, String text) {
        out.writeBytes((text + "\0").getBytes(StandardCharsets.UTF_16LE));
    }

    /** An ATL1 timing file: one audio file for the first chapter, verse i from i s to i+1 s. */
    static byte[] timings(int bookId, String bookName, String file, int verses) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The three leading tags carry length 0. The BOOK id and name follow them, then a DATA
        // chunk holding FILE and TIME.
        tag(out, "ATL1", 0);
        tag(out, "HEAD", 0);
        tag(out, "BOOK", 0);
        out.writeBytes(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(bookId).array());
        text(out, bookName);
        // The FILE payload is the NUL-ended UTF-16 name. The TIME payload is a 4-byte base offset,
        // then a start short and an end short per verse, so 3 verses need 4 + 12 = 16 bytes.
        int fileBytes = (file.length() + 1) * 2, timeBytes = 4 + verses * 4;
        // DATA's length covers both sub-chunks with their 8-byte headers: for "chapter01.mp3" and
        // 3 verses, 28 + 8 + 16 + 8 = 60.
        tag(out, "DATA", fileBytes + 8 + timeBytes + 8);
        tag(out, "FILE", fileBytes);
        text(out, file);
        tag(out, "TIME", timeBytes);
        // The leading int of TIME is the base offset, written here as 0.
        ByteBuffer times = ByteBuffer.allocate(timeBytes).order(ByteOrder.LITTLE_ENDIAN).putInt(0);
        for (int i = 0; i < verses; i++) {
            // Verse i runs from i*100 to (i+1)*100 units of 10 ms, so verse 1 starts at 1000 ms,
            // the value the tests check.
            times.putShort((short) (i * 100)).putShort((short) ((i + 1) * 100));   // 10 ms units
        }
        out.writeBytes(times.array());
        return out.toByteArray();
    }

    /**
     * Waits, the clock standing, until the player's thread has reported its position twice: the
     * second report was read after the clock last moved, so a verse it crossed is reported too.
     */
    static void follow(AudioPlayer audio) throws InterruptedException {
        for (int reports = 0; reports < 2; reports++) {
            // Idling first runs any report already queued, so the wait below can only end on a
            // report the player's thread posts afterwards.
            ShadowLooper.idleMainLooper();
            // Polls for about 10 s of real time at most, because the report comes from another
            // thread and the main looper is not run in between.
            for (int i = 0; i < 10000 && !audio.handler.hasMessages(2); i++) {
                Thread.sleep(1);
            }
            assertTrue(audio.handler.hasMessages(2));
        }
        // Runs the second report so the reader acts on it.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void installedAudioPlaysTheChapterAndTheReaderFollowsItsTimings() throws Exception {
        // The shadow player takes every source as 600000 ms long with no preparation delay, so the
        // three placeholder bytes written below need not be real audio.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainActivity.class).setup();
        BibleReaderFragment reader = Robolectric.buildActivity(BibleReaderActivity.class).setup().get().fragment;
        // Opening the first chapter before any audio exists gives the book number and verse count
        // that the timing file is built from.
        assertTrue(reader.tryMoveToChapter(0));
        int book = reader.position.book, verses = reader.reader.getSentenceCount();
        String bookName = "King James Version";   // the name the audio manager installs under
        // The book number is zero-padded to two digits, so book 1 lands in kjv/01.
        File dir = new File(context.getExternalFilesDir("audio"), String.format(Locale.US, "kjv/%02d", book));
        assertTrue(dir.mkdirs());
        try (FileOutputStream out = new FileOutputStream(new File(dir, "chapter01.mp3"))) {
            out.write(new byte[]{1, 2, 3});
        }
        try (FileOutputStream out = new FileOutputStream(new File(dir, "book.atl"))) {
            out.write(timings(book, bookName, "chapter01.mp3", verses));
        }

        // opening the chapter finds its audio and takes the verse timings
        assertTrue(reader.tryMoveToChapter(0));
        assertNotNull(reader.reader.audioPlayer);
        // Verse 1 starts at 100 units of 10 ms, that is 1000 ms.
        assertEquals(1000, reader.reader.chapter.getSentenceAt(1, 0).startTime);
        // the audio stops speech that is still going
        SpeechControllerTest.startSpeech(reader);
        // The returned flag is set once the speech still going is stopped; pressing play must set
        // it.
        boolean[] stoppedSpeaking = SpeechControllerTest.longSpeechAfterALanguageChange(reader);
        click(reader.playButton);
        assertTrue(stoppedSpeaking[0]);
        reader.reader.ttsPlayer.release();
        MediaPlayer player = reader.reader.audioPlayer.mediaPlayer;
        assertTrue(player.isPlaying());
        // Playback starts at position 0, which lies in verse 0.
        assertEquals(0, reader.reader.currentVerse);

        // as the audio goes on the reader moves from verse to verse with it
        follow(reader.reader.audioPlayer);
        // Each round moves the clock 100 ms and waits for fresh position reports, for at most 30
        // rounds or 3 s; verse 2 starts at 2 s.
        for (int i = 0; i < 30 && reader.reader.currentVerse < 2; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            follow(reader.reader.audioPlayer);
        }
        assertTrue(reader.reader.currentVerse >= 2);
        // Verse i spans i to i+1 s, so the verse equals the position in whole seconds: at 2300 ms,
        // 2300 / 1000 = 2.
        assertEquals(player.getCurrentPosition() / 1000, reader.reader.currentVerse);
        assertTrue(player.isPlaying());

        // pause stops the audio
        reader.playButton.performClick();
        // The reader's own state turns to paused at once, but the media player may stop later, so
        // it is polled for up to 3 s.
        assertFalse(reader.isPlaying());
        for (int i = 0; i < 300 && player.isPlaying(); i++) {
            Thread.sleep(10);
        }
        assertFalse(player.isPlaying());
    }

    @Test
    public void aChapterWithoutVerseTimesKeepsTheNextChaptersAudio() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainActivity.class).setup();
        BibleReaderFragment reader = Robolectric.buildActivity(BibleReaderActivity.class).setup().get().fragment;
        assertTrue(reader.tryMoveToChapter(1));
        int book = reader.position.book, verses = reader.reader.getSentenceCount();
        String bookName = "King James Version";
        File dir = new File(context.getExternalFilesDir("audio"), String.format(Locale.US, "kjv/%02d", book));
        assertTrue(dir.mkdirs());
        assertTrue(new File(dir, "chapter02.mp3").createNewFile());
        // the first chapter's TIME holds only its base offset; the second chapter's segment follows
        byte[] first = timings(book, bookName, "chapter01.mp3", 0), second = timings(book, bookName, "chapter02.mp3", verses);
        // The header before the first DATA chunk is three empty tags (24 bytes), the book id (4)
        // and the NUL-ended UTF-16 name. "King James Version" has 18 chars, so 28 + 19 * 2 = 66
        // bytes are cut from the second file.
        int header = 28 + (bookName.length() + 1) * 2;
        try (FileOutputStream out = new FileOutputStream(new File(dir, "book.atl"))) {
            // book.atl thus holds one header and two DATA chunks: chapter01.mp3 with a TIME of
            // only its 4-byte offset, then chapter02.mp3 with its verse times.
            out.write(first);
            out.write(second, header, second.length - header);
        }
        assertTrue(reader.tryMoveToChapter(1));
        assertNotNull(reader.reader.audioPlayer);
        // The second chapter's verse 1 still gets its 1000 ms start, though the chunk before it
        // has no verse times.
        assertEquals(1000, reader.reader.chapter.getSentenceAt(1, 0).startTime);
    }

    @Test
    public void networkAudioPlaysThroughTheLocalProxyWhichPassesTheWholeBody() throws Exception {
        // As in the first test, the shadow player reports 600000 ms for any source, so the load
        // can start playing without real audio.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        // Each byte is the low byte of its index, so a lost or reordered buffer changes the
        // comparison at the end.
        byte[] body = new byte[100000];   // more than one buffer of the proxy
        for (int i = 0; i < body.length; i++) {
            body[i] = (byte) i;
        }
        // Binds to the loopback address on port 0, so the system picks a free port, which is read
        // back through getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // Sending the exact length gives a fixed-length response rather than a chunked one.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        AudioPlayer audio = new AudioPlayer();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/a.mp3";
            audio.load(Robolectric.buildActivity(MainActivity.class).setup().get(), url);
            ShadowLooper.idleMainLooper();
            // Playing after a single idle relies on the shadow's zero preparation delay.
            assertTrue(audio.mediaPlayer.isPlaying());
            // the request the media player makes to the proxy
            try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), audio.proxy.serverSocket.getLocalPort())) {
                socket.getOutputStream().write(("GET /" + url + " HTTP/1.1\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                // Reads until the proxy closes the connection, so the whole body must pass before
                // this returns.
                byte[] response = socket.getInputStream().readAllBytes();
                // ISO-8859-1 maps every byte to one char, so indexes in this string are byte
                // offsets into the response.
                String head = new String(response, StandardCharsets.ISO_8859_1);
                assertTrue(head.startsWith("HTTP/1.1 200"));
                // Everything after the first "\n\n" is taken as the body, and it must equal all
                // 100000 bytes.
                assertArrayEquals(body, Arrays.copyOfRange(response, head.indexOf("\n\n") + 2, response.length));
            }
        } finally {
            // Stops playback and the server even when an assertion fails, so neither is left
            // running.
            audio.stopPlayback();
            server.stop(0);
        }
    }

    @Test
    public void installOneBooksAudioFromALocalZipAndDeleteIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // the download site is a setting: here a folder of this machine
        File downloads = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // Sets the audio site to the file: URI of the app's Downloads folder, where the book zip
        // below is written.
        BibleManager.getPreferences(context).edit().putString("audio_site", downloads.toURI().toString()).apply();
        // The zip name starts with the two-digit book number 08, matching the eighth row and the
        // kjv/08 folder checked below.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(downloads, "08_Ruth-KJV_Bible.zip")))) {
            zip.putNextEntry(new ZipEntry("Ruth01.mp3"));
            zip.write(new byte[]{1, 2, 3});
        }

        Robolectric.buildActivity(MainActivity.class).setup();
        BibleReaderActivity activity = Robolectric.buildActivity(BibleReaderActivity.class).setup().get();
        // Moves the clock a second before the menu click, as the click helper does.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_audio));
        ShadowLooper.idleMainLooper();
        // The audio dialog is a child of the reader fragment, under the tag "bible".
        AudioDownloadDialog audio = (AudioDownloadDialog) activity.fragment.getChildFragmentManager().findFragmentByTag("bible");
        ListView list = audio.bookListView;
        // There is one row per book, 66 in all; row 7 is the eighth book.
        assertEquals(66, list.getAdapter().getCount());
        View ruth = row(list, 7);
        View button = ruth.findViewById(R.id.actionButton);
        // The action button's tag names its current action, "install" or "uninstall".
        assertEquals("install", button.getTag());

        // install: the installer finds the zip in Downloads and unpacks it into audio/kjv/08
        click(button);
        ZipInstallerDialog installer = (ZipInstallerDialog) audio.getChildFragmentManager().findFragmentByTag("installer");
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) installer.getDialog();
        // The installer's link shows the configured site.
        assertEquals(downloads.toURI().toString(), ((TextView) dialog.findViewById(R.id.outlink1)).getText().toString());
        File bookDir = new File(context.getExternalFilesDir("audio"), "kjv/08");
        assertEquals(bookDir.getPath(), installer.dirView.getText().toString());
        assertTrue(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        // The unpacking runs off the main thread, so this polls up to 100 times, 20 ms apart,
        // idling so its result reaches the dialog.
        for (int i = 0; i < 100 && !audio.hasResult; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
        assertTrue(new File(bookDir, "Ruth01.mp3").exists());
        assertTrue(audio.hasResult);
        // The row is rebuilt to read the button's new tag.
        button = row(list, 7).findViewById(R.id.actionButton);
        assertEquals("uninstall", button.getTag());

        // delete asks, then removes the files and the folder
        click(button);
        // The delete confirmation is a framework AlertDialog, unlike the installer's androidx
        // dialog.
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        click(confirm.getButton(AlertDialog.BUTTON_POSITIVE));
        // Deleting removes the folder itself, not only its files.
        assertFalse(bookDir.exists());
        assertEquals("install", row(list, 7).findViewById(R.id.actionButton).getTag());
    }
}
