/*
 * Serves as a multi-purpose holder whose meaning depends on kind and on what its two untyped
 * fields carry. For verse reading, secondary holds a list of SentenceTrack objects. The offset,
 * sentence, translation and HTML methods index into that list, with getSentenceAt as the shared
 * lookup that turns failures into a logged null. Other constructors load it with a reader fragment
 * for the bookmark dialog, a player fragment for advancing playback, a search fragment with its
 * result text, or parallel color and position arrays. Each method casts the fields unchecked, so
 * it only works on a matching instance.
 */
package app.reader;

import android.database.SQLException;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;
import android.view.View;
import android.widget.Toast;


import app.bible.BibleList;
import app.bible.BibleManager;
import app.bible.BibleTranslation;
import app.bible.storage.BookmarkStore;
import ui.BookmarkTagDialog;
import app.reader2.BasePlayerFragment;
import app.reader2.BookmarkTagCallback;
import app.util.Logger;

import com.priretec.book.BookStore;
import com.priretec.book.Bookmark;
import com.priretec.book.SentenceTrack;
import com.priretec.book.SpeechController;
import com.priretec.book.SpeechHost;
import com.priretec.book.TimedText;
import com.priretec.fragment.BibleReaderFragment;
import com.priretec.module.BibleModuleSearchFragment;





import playback.RepeatMode;


import java.util.ArrayList;
import java.util.Locale;

public final class ReaderHelper implements SpeechHost {
    public final int kind;
    public Object primary;
    public Object secondary;

    /**
     * Kind 6 leaves both fields null. Kind 7 starts with an empty string and an empty list. Every
     * other kind captures the calling thread's Choreographer and Looper.
     */
    public ReaderHelper(int kind) {
        this.kind = kind;
        switch (kind) {
            case 6: {
                return;
            }

            case 7: {
                this.primary = "";
                Locale usLocale = Locale.US;
                Locale japaneseLocale = Locale.JAPANESE;
                this.secondary = new ArrayList();
                return;
            }

            default: {
                Choreographer choreographer = Choreographer.getInstance();
                this.primary = choreographer;
                this.secondary = Looper.myLooper();

            }
        }
    }

    /**
     * Turns a tab and the rest of its line into a quote span with a leading dash. It then inserts
     * the one-based verse number after any leading whitespace, but only when paragraphId is zero
     * or more. For example, formatVerse(2, "  In the beginning") copies the two spaces and stops
     * at index 2. It returns those spaces, then the bookmark span and a verse_no span holding 3,
     * then "In the beginning".
     */
    public static String formatVerse(int paragraphId, String input_text) {

        if (input_text.contains("\t")) {
            input_text = input_text.replaceAll("\t(.+)", "<span class='quote'>-$1</span>");
        }

        StringBuilder html = new StringBuilder();

        int range_start = 0;

        // When the text opened with a tab, the quote tag is written first and scanning starts just
        // past it, at index 20 (the tag's length). The verse number therefore lands inside the
        // quote span, before the dash.
        if (input_text.startsWith("<span class='quote'>")) {
            html.append("<span class='quote'>");
            range_start = html.length();
        }

        // copy leading whitespace; the rest is appended after the verse number
        for (int index = range_start; index < input_text.length(); ++index) {
            if (!Character.isWhitespace(input_text.charAt(index))) {
                range_start = index;
                break;
            }

            html.append(input_text.charAt(index));
        }

        if (paragraphId > -1) {
            html.append("<span class='bookmark'></span><span class='verse_no'>").append(paragraphId + 1).append("</span>");
        }

        html.append(input_text.substring(range_start));
        return html.toString();
    }

    /**
     * Each point pairs the start time of a track's first sentence with that track's end offset. An
     * empty or reversed range is widened to one track, and the end is clamped to the list size.
     * For example, start 8 and end 12 with 10 tracks gives two points, while a start of 10 or more
     * gives null.
     */
    public Point[] getPointsInRange(int start, int end) {
        ArrayList tracks = (ArrayList) this.secondary;
        if (end <= start) {
            end = start + 1;
        }

        int count = Math.min(end, tracks.size()) - start;
        if (count <= 0) {
            return null;
        } else {
            Point[] points = new Point[count];

            for (int index = start; index < start + points.length; ++index) {
                int slot = index - start;
                TimedText sentence = this.getSentenceAt(index, 0);
                int startTime = 0;
                if (sentence != null) {
                    startTime = sentence.startTime;
                }

                points[slot] = new Point(startTime, this.getSentenceOffset(index));
            }

            return points;
        }
    }

    /**
     * Returns the first sentence's end time, or 0 if the lookup fails. An end time of zero or less
     * borrows the next track's start time. For the last track it becomes Integer.MAX_VALUE when
     * the sentence has a nonzero start, and 0 otherwise.
     */
    public int getSentenceOffset(int index) {
        TimedText sentence = this.getSentenceAt(index, 0);
        if (sentence == null) {
            return 0;
        } else {
            int endTime = sentence.endTime;
            if (endTime <= 0) {
                ArrayList tracks = (ArrayList) this.secondary;
                ++index;
                TimedText nextSentence = null;
                if (index < tracks.size()) {
                    nextSentence = this.getSentenceAt(index, 0);
                }

                if (nextSentence != null) {
                    endTime = nextSentence.startTime;
                } else {
                    endTime = 0;
                    if (sentence.startTime != 0) {
                        endTime = Integer.MAX_VALUE;
                    }
                }
            }

            return endTime;
        }
    }

    /**
     * Any failure here, such as an index past the list, an empty sentence list or a wrong element
     * type, is logged with the index and list size. The method then returns null, so callers test
     * for null rather than catch.
     */
    public TimedText getSentenceAt(int index, int sentenceIndex) {
        ArrayList tracks = (ArrayList) this.secondary;

        try {
            SentenceTrack track = (SentenceTrack) tracks.get(index);
            return (TimedText) track.sentences.get(sentenceIndex);
        } catch (Exception ex) {
            StringBuilder message = new StringBuilder();
            message.append("getSentenceAt(index) is out of range: ");
            message.append(index);
            message.append("/");
            message.append(tracks.size());
            Logger.logWarning("c", message.toString());
            return null;
        }
    }

    public String buildVersesHtml() {
        StringBuilder html = new StringBuilder(((ArrayList) secondary).size() * 300);

        ArrayList sentences;
        int i = 0;

        for (SentenceTrack tr : (ArrayList<SentenceTrack>) secondary) {

            sentences = tr.sentences;

            // If a track's second sentence is empty, the verse number is placed inline. Otherwise
            // the number goes in a verse_header div above the text.
            if (sentences.size() > 1 && ((TimedText) sentences.get(1)).text.isEmpty()) {
                html.append("<span class='bookmark'></span><span class='verse_no'>").append(i + 1).append("</span>");
            } else {
                html.append("<div class='verse_header'><span class='bookmark'></span><span class='verse_no'>").append(i + 1).append("</span></div>");
            }

            for (int j = 0; j < sentences.size(); j++) {
                String sentence = ((TimedText) sentences.get(j)).text;

                if (sentence.isEmpty()) continue;

                // Passing -1 applies only the quote conversion, so no second verse number is
                // added.
                sentence = formatVerse(-1, sentence).trim();

                // The id packs sentence index j above bit 16 and track index i below it, so j=2,
                // i=5 gives 131077. Track indices of 65536 or more would overlap the sentence
                // bits.
                html.append("<span class='verse_text' id=").append((j << 16) | i).append(" onclick='select(this);'>").append(sentence).append("</span><hr>");
            }

            i++;
        }

        return html.toString();
    }

    /**
     * Returns only the first translation of a track; a track with none, or a failed lookup, gives
     * null.
     */
    public TimedText getTranslationAt(int index) {
        ArrayList tracks = (ArrayList) this.secondary;
        TimedText translation = null;

        try {
            ArrayList translations = ((SentenceTrack) tracks.get(index)).translations;
            return translations.size() > 0 ? (TimedText) translations.get(0) : translation;
        } catch (Exception ex) {
            Logger.logWarning("c", "getTranslationAt(index) is out of range: " + index + "/" + tracks.size());
            return null;
        }
    }

    /**
     * Finds the main translation's bookmark for this verse of the fragment's current book and
     * chapter, or prepares a new one. It then opens the tag dialog with a listener that receives
     * that bookmark. The title shows chapter and verse one-based, so chapter 2, verse 15 appear as
     * 3:16.
     */
    public void showNoteDialog(int verse) {
        BibleReaderFragment fragment = (BibleReaderFragment) secondary;

        fragment.savePosition();

        BibleManager manager = BibleManager.INSTANCE;
        BibleList bibleList = manager.bibleList;
        BibleTranslation mainBible = bibleList.getItem(bibleList.mainIndex);

        int book = fragment.position.book;
        int chapter = fragment.currentChapter();

        BookmarkStore bookStore = BookmarkStore.instance;
        Bookmark note = null;

        try {
            note = BookStore.findBookmark(bookStore.helper.getReadableDatabase(), book, chapter, verse, mainBible.translationId);
        } catch (SQLException ex) {
            // no stored bookmark; a new one is created below
        }

        Bookmark note2;

        if (note == null) {
            note2 = new Bookmark(book, chapter, verse, mainBible.translationId);
        } else {
            note2 = note;
        }

        try {
            // The second argument tells the dialog whether the bookmark already exists. If reading
            // the tag list throws SQLException, the error is shown as a toast and logged instead
            // of opening the dialog.
            BookmarkTagDialog dialog = BookmarkTagDialog.newInstance(fragment.splitTitleView.getTitle() + " " + (chapter + 1) + ":" + (verse + 1),
                    note != null, note2.tag, bookStore.getBookmarkTags());
            dialog.listener = new BookmarkTagCallback(this, note2, mainBible, verse);
            dialog.show(fragment.getParentFragmentManager(), "dialog");
        } catch (SQLException ex) {
            Toast.makeText(fragment.requireContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
            Logger.logError(this, ex.toString());
        }
    }

    /**
     * Steps playback to the next verse, or at a chapter's end to the chapter picked by the repeat
     * mode. Any path without a successful move, including not playing at all, pauses playback.
     * With no attached activity, the method only logs.
     */
    public void advance() {
        BasePlayerFragment player = (BasePlayerFragment) primary;

        if (player.getActivity() == null) {
            Logger.logError(this, "activity is null.");
        } else {
            View progressBar = player.progressBar;
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }

            if (player.isPlaying()) {
                SpeechController reader = player.reader;
                if (reader.setCurrentIndex(reader.currentVerse + 1)) {
                    return;
                }

                int chapter = player.currentChapter();
                // mode 2 replays the current chapter, mode 3 wraps around to the first chapter
                if (player.tryMoveToChapter(RepeatMode.isMode(player.repeatMode, 2) ? player.currentChapter() : chapter + 1)) {
                    // The reader is fetched again after the chapter change, so the index is set on
                    // whichever reader the player now holds.
                    reader = player.reader;

                    if (reader.setCurrentIndex(reader.currentVerse + 1)) {
                        return;
                    }
                } else if (RepeatMode.isMode(player.repeatMode, 3) && player.tryMoveToChapter(0)) {
                    reader = player.reader;

                    if (reader.setCurrentIndex(reader.currentVerse + 1)) {
                        return;
                    }
                }
            }

            player.pausePlayback();
        }
    }

    /**
     * Kind 14 holds parallel color and position arrays; the two- and three-value forms spread
     * positions evenly from 0 to 1.
     */
    public ReaderHelper(int first, int second) {
        this.kind = 14;
        this.primary = new int[]{first, second};
        this.secondary = new float[]{0.0F, 1.0F};
    }

    public ReaderHelper(int first, int second, int third) {
        this.kind = 14;
        this.primary = new int[]{first, second, third};
        this.secondary = new float[]{0.0F, 0.5F, 1.0F};
    }

    public ReaderHelper(int kind, Object secondary) {
        this.kind = kind;
        this.secondary = secondary;
    }

    public ReaderHelper(int kind, Object primary, Object secondary) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }

    public ReaderHelper(BibleReaderFragment fragment) {
        this.kind = 13;
        this.secondary = fragment;
        this.primary = fragment;
    }

    public ReaderHelper(BibleModuleSearchFragment fragment) {
        this.kind = 8;
        this.secondary = fragment;
        this.primary = "";
    }

    public ReaderHelper(String value) {
        this.kind = 6;
        this.secondary = "";
        this.primary = value;
    }

    /**
     * The positions list must be at least as long as colors and hold non-null Float values, or get
     * and unboxing throw.
     */
    public ReaderHelper(ArrayList colors, ArrayList positions) {
        this.kind = 14;
        int size = colors.size();
        this.primary = new int[size];
        this.secondary = new float[size];

        for (int index = 0; index < size; ++index) {
            ((int[]) this.primary)[index] = (Integer) colors.get(index);
            ((float[]) this.secondary)[index] = (Float) positions.get(index);
        }
    }
}
