/*
 * Coordinates three ways of reading a chapter aloud: an AudioPlayer that plays time ranges of a
 * recorded voice file, a TtsManager speech engine, and a ProgressPlayer pacer that runs a timer
 * sized to the text instead of producing sound. chapter.primary holds the voice file path and
 * chapter.secondary holds the list of SentenceTrack objects. host is cast to ReaderHelper, whose
 * primary and secondary fields hold the reader fragments that the UI methods update. setSpeed maps
 * one slider value onto the pacer and whichever players exist, and stopPlayback and release shut
 * them down. Two static helpers turn marked-up verse text into speakable plain text or into HTML.
 */
package com.priretec.book;

import android.graphics.Point;
import android.media.MediaPlayer;
import android.speech.tts.TextToSpeech;
import android.util.SparseArray;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.priretec.bible.R;
import com.priretec.fragment.BibleReaderFragment;

import app.common.HtmlHelper;
import app.player.AudioPlayer;
import app.player.PlaybackThread;
import app.player.ProgressPlayer;
import app.reader.ReaderHelper;
import app.reader2.BasePlayerFragment;
import app.reader2.ReaderClickListener;
import app.util.Logger;
import app.util.TextUtil;
import speech.TtsManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

public final class SpeechController {

    /**
     * Timer-based pacer. It is always present, and the constructor registers this controller as
     * its listener.
     */
    public final ProgressPlayer pacer = new ProgressPlayer();
    public ReaderHelper chapter = new ReaderHelper(7);
    /**
     * Declared as SpeechHost, but every method that uses it casts it to ReaderHelper.
     */
    public SpeechHost host;
    public AudioPlayer audioPlayer;
    public TtsManager ttsPlayer;
    /**
     * Stays -1 until setCurrentIndex accepts an index.
     */
    public int currentVerse = -1;

    /**
     * Converts given markup-text into plain text.
     *
     * @param str   text
     * @param lang  language
     * @param toKatakana true to convert the ruby readings into katakana
     * @return plain text
     */
    public static String toSpeechText(String str, Locale lang, boolean toKatakana) {
        final StringBuilder sb = new StringBuilder(str.length());
        // Per-character substitutions applied before anything else. '+' maps to NUL, which the
        // loop treats as "drop this character"; the Japanese entries replace circled signs with
        // plain kana.
        final SparseArray<Character> chars = new SparseArray<Character>();// U+002B >>> U+0000
        chars.put('+', '\0');
        boolean jaLang = TextUtil.isSameLanguage(lang, Locale.JAPANESE);
        if (jaLang) {
            chars.put('\u32e9', 'ハ');// U+32E9 >>> U+30CF
            chars.put('\u32fb', 'わ');// U+32FB >>> U+308F
            chars.put('\u32d3', 'え');// U+32D3 >>> U+3048
        }
        // Each markup branch moves i onto the last character of the construct, and the loop's i++
        // steps past it. Any unclosed construct logs a warning and breaks the loop, so the text
        // from that point on is dropped.
        loop:
        for (int i = 0; i < str.length() && i != -1; i++) {
            char ch = str.charAt(i);
            ch = chars.get(ch, ch);
            if (ch == '\0') {
                continue;// remove
            }
            // In Japanese, only a leading ideographic space is removed. An ASCII space becomes an
            // ideographic comma, except within the first four characters (i <= 3), where it is
            // kept.
            if (jaLang) {
                if (i == 0 && ch == '　') {// U+3000
                    continue;
                }
                if (ch == ' ') {// U+0020
                    if (i > 3) {
                        ch = '、';// U+3001
                    }
                }
            } else {
                // In other languages, a horizontal bar becomes a plain space.
                if (ch == '―') {// U+2015
                    ch = ' ';// U+0020
                }
            }
            switch (ch) {
                // Bracketed content is skipped whole; for example, "a[1]b" yields "ab".
                case '[':// U+005B
                    i = str.indexOf(']', i);// U+005D
                    if (i < 0) {
                        Logger.warn("a", "a tag in the text is not closed.");
                        break loop;
                    }
                    continue;
                // Headings, note divs, figures and del elements are removed along with their
                // content, up to the '>' of their closing tag. Any other tag is removed only up to
                // its own '>', so "<b>x</b>" yields "x".
                case '<':// U+003C
                    if (str.startsWith("<h", i)) {
                        i = str.indexOf("</h", i);// U+003C U+002F U+0068
                    } else
                    if (str.startsWith("<div class='note'", i)) {
                        i = str.indexOf("</div>", i);// U+003C U+002F U+0064 U+0069 U+0076 U+003E
                    } else
                    if (str.startsWith("<figure", i)) {
                        i = str.indexOf("</figure>", i);// U+003C U+002F U+0066 U+0069 U+0067 U+0075 U+0072 U+0065 U+003E
                    } else
                    if (str.startsWith("<del>", i)) {
                        i = str.indexOf("</del>", i);// U+003C U+002F U+0064 U+0065 U+006C U+003E
                    }
                    if (i != -1) {
                        i = str.indexOf(">", i);// U+003E
                    }
                    if (i >= 0) {
                        continue;
                    }
                    Logger.warn("a", "a tag in the text is not closed.");
                    break loop;
                // Ruby markup has the form "｜base《reading》". s0 becomes the base and rt the
                // reading. The base is replaced by the reading only when the reading is non-empty
                // after the rules below.
                case '｜'://U+FF5C
                    int start = i + 1;
                    int j = str.indexOf('《', start);// U+300A
                    // j == start means the base is empty, which is treated like a missing opening
                    // mark.
                    if (j == -1 || j == start) {
                        Logger.warn("a", "the start rt char in the text is not found.");
                        break loop;
                    }
                    i = str.indexOf("》", j);// U+300B
                    if (i == -1) {
                        Logger.warn("a", "the end rt char in the text is not found.");
                        break loop;
                    }
                    String s0 = str.substring(start, j);
                    String rt = str.substring(j + 1, i);
                    // Katakana mode: spaces and tabs in the reading are removed, and k counts the
                    // visible characters seen so far. The vowel-length and particle rules apply
                    // only when k > 1, meaning a visible character came before the current one.
                    if (toKatakana) {
                        StringBuilder sb2 = new StringBuilder(rt);
                        int k = 0;
                        for (int l = 0; l < sb2.length(); l++) {
                            int ch1 = sb2.charAt(l);
                            if (ch1 > ' ') {
                                k++;
                            } else
                            if (ch1 == ' ') {
                                sb2.deleteCharAt(l--);
                                continue;
                            } else
                            if (ch1 == '\t') {
                                sb2.deleteCharAt(l--);
                                continue;
                            }
                            if (TextUtil.isHiragana((char) ch1)) {
                                if (ch1 == 'を') {// U+3092
                                    ch1 = 'お';// U+304A
                                }
                                if (k > 1) {
                                    int p = l - 1;
                                    int prev = sb2.charAt(p);
                                    switch (ch1) {
                                        case 'う':// U+3046
                                            // lengthen the previous katakana into its o-row form
                                            switch (prev - 96) {
                                                case 'あ':// U+3042
                                                case 'か':// U+304B
                                                case 'が':// U+304C
                                                case 'さ':// U+3055
                                                case 'ざ':// U+3056
                                                    prev += 8;
                                                    break;
                                                case 'な':// U+306A
                                                case 'ま':// U+307E
                                                case 'や':// U+3084
                                                case 'ら':// U+3089
                                                    prev += 4;
                                                    break;
                                                case 'わ':// U+308F
                                                    prev += 3;
                                                    break;
                                                case 'た':// U+305F
                                                case 'だ':// U+3060
                                                    prev += 9;
                                                    break;
                                                case 'は':// U+306F
                                                case 'ば':// U+3070
                                                case 'ぱ':// U+3071
                                                    prev += 12;
                                                    break;
                                            }
                                            sb2.setCharAt(p, (char) prev);
                                            break;
                                        // は after anything but ハ is read as わ, which then becomes
                                        // ワ.
                                        case 'は':// U+306F
                                            if (prev != 'ハ') {// U+30CF
                                                ch1 = 'わ';// U+308F
                                            }
                                            break;
                                        case 'ひ':// U+3072
                                            ch1 = 'い';// U+3044
                                            break;
                                        case 'ふ':// U+3075
                                            ch1 = 'う';// U+3046
                                            break;
                                        case 'へ':// U+3078
                                            ch1 = 'え';// U+3048
                                            break;
                                        case 'ほ':// U+307B
                                            ch1 = 'お';// U+304A
                                            break;
                                        // A small or full わ after ク or グ merges into it. For
                                        // example, "くわ" yields "カ": the preceding character
                                        // becomes カ and the わ is deleted.
                                        case 'ゎ':// U+308E
                                        case 'わ':// U+308F
                                            if (prev == 'ク') {// U+30AF
                                                sb2.setCharAt(p, 'カ');// U+30AB
                                                sb2.deleteCharAt(l--);
                                                continue;
                                            }
                                            if (prev == 'グ') {// U+30B0
                                                sb2.setCharAt(p, 'ガ');// U+30AC
                                                sb2.deleteCharAt(l--);
                                                continue;
                                            }
                                            break;
                                    }
                                }
                                // hiragana to katakana
                                ch1 += 96;
                                // Hiragana and katakana blocks are 96 code points apart, so adding
                                // 96 converts the character; for example, U+3042 becomes U+30A2.
                                sb2.setCharAt(l, (char) ch1);
                            }
                        }
                        rt = sb2.toString();
                    } else {
                        // Lazily built, sorted character array so that binarySearch can test
                        // membership. It is kept in a static field of HtmlHelper and shared
                        // between calls.
                        if (HtmlHelper.readingKanji == null) {
                            Arrays.sort(HtmlHelper.readingKanji = "\u4e0b\u6b62\u4e4b\u7528\u4f55\u753a\u4e0e\u5148\u591c\u6765\u904e\u967d\u8fd1\u8105\u5e2f\u5ba3\u4e8b\u7fa4\u796d\u6709\u6e80\u907a\u7114\u79c1\u779e\u66e9\u637b\u53d7\u6b32\u846c\u7686\u9014\u5b58\u7d66\u5687\u78ba\u9042\u8c8c\u6545\u5229\u559c\u70ba\u66f4\u53ca\u5747\u5177\u65b0\u60df\u82e5\u975e\u63b2\u4ed8\u80fd\u5145"
                                    .toCharArray());
                        }
                        // A one-character base found in that array takes its reading from
                        // HtmlHelper.readingAt over the reading span, with no further checks.
                        if (s0.length() == 1 && Arrays.binarySearch(HtmlHelper.readingKanji, s0.charAt(0)) >= 0) {
                            rt = HtmlHelper.readingAt(j + 1, i, str);
                        } else {
                            if (HtmlHelper.rubyKanji == null) {
                                HtmlHelper.rubyKanji = new HashSet<>();
                                // Adds the first 272 characters of the literal as Character
                                // values, so the literal must hold at least 272 characters.
                                for (int k = 0; k < 272; k++) {
                                    HtmlHelper.rubyKanji.add("\u4e0a\u51fa\u4eba\u5165\u5c71\u6728\u5ddd\u5927\u6b62\u540d\u4eca\u65e5\u5e74\u751f\u6708\u76ee\u529b\u4e2d\u5fc3\u6b20\u5929\u7a7a\u5c0f\u5185\u5207\u5411\u6765\u884c\u4f4d\u89d2\u5206\u7389\u97f3\u8a00\u9577\u5bbf\u8cbb\u7740\u82b1\u69d8\u77f3\u5f53\u53f0\u4e73\u8cea\u6df1\u65b9\u76f2\u614e\u95a2\u63cf\u7269\u6240\u5b9f\u771f\u5e30\u76d7\u7e01\u65ad\u6012\u6642\u8efd\u7d42\u7891\u4ed6\u5370\u5f8c\u958b\u89e6\u7267\u4fdd\u516c\u5bb6\u5916\u9264\u7372\u662f\u4ec7\u5ea6\u82b3\u8f9b\u67c4\u985e\u8233\u9f13\u7b49\u6027\u6226\u508d\u6f54\u51e6\u5c31\u623f\u8457\u76f4\u6211\u5be9\u8877\u8ed2\u7559\u5426\u9054\u5728\u5751\u9664\u9762\u512a\u5be9\u96e3\u8a33\u51e6\u6d9c\u5146\u5cf6\u5b54\u5dfb\u5024\u9063\u907a\u65bc\u677f\u6c11\u5263\u9000\u521d\u5f3e\u7db1\u92fc\u5f62\u6e90\u708e\u667a\u66f8\u52c7\u5668\u76f8\u7ba1\u7cde\u6ed3\u964d\u7fa9\u91ce\u9053\u7551\u907f\u52dd\u8efd\u8005\u6e56\u4f9b\u5149\u91d1\u8fba\u9593\u6c5a\u89e3\u653e\u62b1\u57fa\u8a69\u7363\u8d77\u9020\u53ec\u9aa8\u76bf\u8eca\u5b50\u5208\u8239\u5b6b\u9732\u622f\u4ee3\u7523\u547d\u75c5\u5009\u4e92\u5e8a\u5074\u541b\u52d9\u676f\u90fd\u98a8\u9670\u6ce8\u9999\u984d\u9053\u96c4\u96cc\u7aef\u8015\u675f\u91c8\u7167\u4e16\u5c0a\u4f0f\u56de\u9ed9\u6557\u4e3b\u795e\u8056\u7f6a\u679c\u6559\u7948\u7a2e\u4f7f\u6551\u5831\u74b0\u7bc0\u99d2\u6458\u8a87\u61f2\u6570\u76db\u6cb9\u5ba4\u5bb4\u6a5f\u8def\u7db2\u5fb4\u5f97\u696d\u5e78\u5024\u5b54\u8a33\u80f8\u719f\u61a4\u732e\u6697\u77ac\u6065\u982d\u5cb8\u982d\u5fb4\u9a13\u5faa\u5bb3\u6f45\u673d\u61fc\u5026\u798d\u968f\u509a\u8cb6\u6d9c\u986f\u61ab\u88e1\u530d\u8b4f\u733e\u7b9d\u6696\u981a\u71d4\u5b9a\u773c\u6851"
                                            .charAt(k));
                                }
                            }
                            char first = s0.charAt(0);
                            // Decides whether the reading replaces the base. It is true for the
                            // listed first characters, for a single character in rubyKanji, for a
                            // two-character base ending in 々 or 日 or equal to 日数, and for a longer
                            // base with 々 at position 2 or later.
                            boolean ch1;
                            switch (first) {
                                case '\u4e00':
                                case '\u4e03':
                                case '\u4e07':
                                case '\u4e09':
                                case '\u4e5d':
                                case '\u4e8c':
                                case '\u4e94':
                                case '\u4f55':
                                case '\u516b':
                                case '\u516d':
                                case '\u5341':
                                case '\u5343':
                                case '\u56db':
                                case '\u5982':
                                case '\u5fa1':
                                case '\u60aa':
                                case '\u767e':
                                    ch1 = true;
                                    break;
                                default:
                                    if (s0.length() == 1) {
                                        ch1 = HtmlHelper.rubyKanji.contains(first);
                                    } else
                                    if (s0.length() == 2) {
                                        ch1 = (first == '日' && s0.charAt(1) == '数')
                                                || s0.charAt(1) == '々' || s0.charAt(1) == '日';
                                    } else {
                                        ch1 = false;
                                        for (int k = 2; k < s0.length(); k++) {
                                            if (s0.charAt(k) == '々') {
                                                ch1 = true;
                                                break;
                                            }
                                        }
                                    }
                                    break;
                            }
                            // A reading that starts with a space is also kept, whatever the base.
                            // Otherwise rt is emptied, so the base text is spoken as written.
                            if (ch1 || str.charAt(j + 1) == ' ') {
                                rt = TextUtil.normalizeKana(HtmlHelper.readingAt(j + 1, i, str), true);
                            } else {
                                rt = "";
                            }
                        }
                    }
                    if (!rt.isEmpty()) {
                        s0 = rt;
                    }
                    sb.append(s0);
                    continue;
            }
            sb.append(ch);
        }
        return sb.toString();
    }

    /**
     * Marks verse numbers and replaces quotes, ruby marks, line breaks and circled kana for HTML.
     */
    public static String formatVerseText(String text) {
        // Wraps every "number:number" pair; for example, "3:16" becomes <span
        // class='verse_no'>3:16</span>. Because the character loop below runs afterwards, the
        // single quotes in this span are escaped as well.
        if (text.contains(":")) {
            text = text.replaceAll("([0-9]+:[0-9]+)[\\s]*?", "<span class='verse_no'>$1</span>");
        }
        // Entry n replaces the character at position n of the lookup string in the loop below, so
        // both must keep the same length and order. For example, '《' at position 3 maps to
        // "</rb><rt>", and '\r' maps to "" and is removed.
        String[] filter = {
                "\\'",
                "\\\"",
                "<ruby><rb>",
                "</rb><rt>",
                "</rt></ruby>",
                "<br>",
                "",
                "は",
                "は",
                "へ"
        };
        int length = text.length();
        StringBuilder sb = new StringBuilder(length * 3);
        for (int i = 0; i < length; i++) {
            char ch = text.charAt(i);
            int index = "'\"\uff5c\u300a\u300b\n\r\u32e9\u32fb\u32d3".indexOf(ch);
            if (index < 0) {
                sb.append(ch);
            } else {
                sb.append(filter[index]);
            }
        }
        return sb.toString();
    }

    /**
     * The count of SentenceTrack objects in chapter.secondary, one per verse.
     */
    public final int getSentenceCount() {
        return ((ArrayList<?>) chapter.secondary).size();
    }

    /**
     * Emits one clickable span per track, using the text of the track's first sentence. A track
     * with no sentences is logged and emits no span, but index still advances, so each span id
     * stays equal to its track's position.
     */
    public final String buildHtml() {
        ReaderHelper helper = chapter;
        StringBuilder sb = new StringBuilder();
        int index = 0;
        for (SentenceTrack track : (ArrayList<SentenceTrack>) helper.secondary) {
            if (track.sentences.isEmpty()) {
                Logger.error(helper, "sentence is empty.");
            } else {
                String html = ReaderHelper.formatVerse(index, track.sentences.get(0).text);
                sb.append("<span class='verse_text' id=");
                sb.append(index);
                sb.append(" onclick='select(this);'>");
                sb.append(html);
                sb.append("</span>");
            }
            index++;
        }
        return sb.toString();
    }

    /**
     * A running pacer counts as speaking even when neither player exists. Otherwise both players
     * must be present, and either one may be active.
     */
    public final boolean isSpeaking() {
        if (pacer.playing) {
            return true;
        }
        if (audioPlayer == null || ttsPlayer == null) {
            return false;
        }
        return ttsPlayer.isSpeaking() || audioPlayer.mediaPlayer.isPlaying();
    }

    /**
     * False when there is no speech engine at all. Otherwise idle means the waiter thread is
     * absent or has finished.
     */
    public final boolean isTtsIdle() {
        if (ttsPlayer != null && ttsPlayer.getTts() != null) {
            Thread thread = ttsPlayer.waiter;
            return thread == null || !thread.isAlive();
        }
        return false;
    }

    /**
     * Does nothing when there is no host, or when the reader fragment (host.secondary) is not
     * attached to an activity.
     */
    public final void updateReaderUi() {
        if (host != null) {
            ReaderHelper helper = (ReaderHelper) host;
            BibleReaderFragment fragment = (BibleReaderFragment) helper.secondary;
            if (fragment.getActivity() != null) {
                if (fragment.ttsLocaleView != null) {
                    if (fragment.getSelectedLocale() == null) {
                        fragment.ttsLocaleView.setText(fragment.getString(R.string.not_available_tts));
                    }
                    fragment.ttsLocaleView.setOnClickListener(
                            v -> fragment.showTtsDialog()
                    );
                }
                fragment.audioPanel.setVisibility(View.VISIBLE);
                fragment.ttsSwitch.setEnabled(true);
                // The TTS dialog opens on its own only when no supported locale is found, the
                // reader is not paused and the controls panel is hidden. An
                // IndexOutOfBoundsException from the locale check is only logged.
                try {
                    if (!fragment.selectSupportedLocale()) {
                        if (!fragment.paused && fragment.controlsPanel.getVisibility() != View.VISIBLE) {
                            fragment.showTtsDialog();
                        }
                    }
                } catch (IndexOutOfBoundsException ex) {
                    Logger.error(helper, ex.toString());
                }
                // Runs after the locale setup, so the seek bar's value is applied on every
                // refresh.
                fragment.reader.setSpeed(fragment.seekBar.getProgress());
            }
        }
    }

    /**
     * Restores the play icon and its "Play" tag only when the primary fragment reports that it is
     * not playing.
     */
    public final void resetPlayButton() {
        if (host != null) {
            ReaderHelper helper = (ReaderHelper) host;
            BasePlayerFragment fragment = (BasePlayerFragment) helper.primary;
            if (!fragment.isPlaying()) {
                fragment.playButton.setImageResource(R.drawable.ic_play);
                fragment.playButton.setTag("Play");
            }
        }
    }

    /**
     * Estimates reading time from the text length. wpm is pacer.speed / 4 * 500, so a speed of 1.0
     * gives 125 wpm. A 50-character text then gives 50 / 5 * 60000 / 125 = 4800 ms. The result is
     * clamped to between 1500 and 10000 ms, and because the division by 5 is integer division,
     * texts under 5 characters get the 1500 ms floor.
     */
    public final void startTimedPlayback(String text) {
        pacer.stopPlayback();
        // stopping is a static flag, so clearing it here affects every ProgressPlayer.
        ProgressPlayer.stopping = false;
        double wpm = pacer.speed / 4.0 * 500.0;
        pacer.position = (int) (text.length() / 5 * 60000 / wpm);
        if (pacer.position < 1500) {
            pacer.position = 1500;
        }
        if (pacer.position > 10000) {
            pacer.position = 10000;
        }
        // startTime, duration and playing are all set before the thread starts, so the new thread
        // sees them.
        pacer.startTime = System.currentTimeMillis();
        pacer.duration = pacer.position;
        pacer.playing = true;
        pacer.thread = new PlaybackThread(pacer, 0);
        pacer.thread.start();
    }

    /**
     * Returns true only after the audio player has taken the ranges and loaded the voice file.
     * Every early exit returns false, and only a missing player shows a toast.
     */
    public final boolean playRange(FragmentActivity activity, int fromIdx, int toIdx) {
        if (audioPlayer == null) {
            Toast.makeText(activity, "mSentencePlayer is null", Toast.LENGTH_SHORT).show();
            return false;
        }
        boolean fromScratch = !audioPlayer.mediaPlayer.isPlaying();
        if (!fromScratch) {
            audioPlayer.stopPlayback();
        }
        // The voice file path comes from chapter.primary; an empty path aborts playback.
        String voice = (String) chapter.primary;
        if (voice.isEmpty()) {
            return false;
        }
        // If there is no sentence at fromIdx, the start time stays 0. A negative start time, such
        // as the -1 that parseTime returns for a malformed time, aborts playback.
        int startTime = 0;
        TimedText sentence = chapter.getSentenceAt(fromIdx, 0);
        if (sentence != null) {
            startTime = sentence.startTime;
        }
        if (startTime < 0) {
            return false;
        }
        // toIdx is clamped to the last track index, and playback is refused unless the start lies
        // before that sentence's offset.
        if (startTime >= chapter.getSentenceOffset(Math.min(toIdx, getSentenceCount() - 1))) {
            return false;
        }
        // Ranges are set before load. Speech is stopped only after a successful load, so a failed
        // load leaves TTS as it was.
        try {
            Point[] ranges = chapter.getPointsInRange(fromIdx, toIdx);
            audioPlayer.setRanges(ranges);
            audioPlayer.load(activity, voice);
            if (ttsPlayer != null) {
                ttsPlayer.stopSpeaking();
            }
            return true;
        } catch(IllegalArgumentException | IOException | IllegalStateException ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * After this call audioPlayer is null, so playRange only shows its toast until a new player is
     * assigned. The speech listener and handler target are cleared before the engine is released.
     */
    public final void release() {
        if (audioPlayer != null) {
            if (audioPlayer.mediaPlayer.isPlaying()) {
                audioPlayer.stopPlayback();
            }
            AudioPlayer player = audioPlayer;
            MediaPlayer mediaPlayer = player.mediaPlayer;
            if (mediaPlayer.isPlaying()) {
                player.stopPlayback();
            }
            mediaPlayer.release();
            player.sourcePath = "";
            audioPlayer = null;
        }
        if (ttsPlayer != null) {
            ttsPlayer.listener = null;
            ttsPlayer.handler.target = null;
            ttsPlayer.release();
        }
        // The pacer is stopped, and stopped once more if its playing flag is still set afterwards.
        pacer.stopPlayback();
        if (pacer.playing) {
            pacer.stopPlayback();
        }
    }

    /**
     * Accepts only indices from 0 to getSentenceCount() - 1. An index outside that range returns
     * false and leaves currentVerse unchanged. On success, the primary fragment is moved to the
     * same index.
     */
    public final boolean setCurrentIndex(int index) {
        if (index < 0) {
            return false;
        }
        if (index >= getSentenceCount()) {
            return false;
        }
        currentVerse = index;
        if (host != null) {
            ReaderHelper helper = (ReaderHelper) host;
            ((BasePlayerFragment) helper.primary).goToChapter(index);
        }
        return true;
    }

    /**
     * One value drives all three rates. Speech uses value / 100, with a floor of 0.1. Audio uses
     * value / 350 * 1.5 + 0.5, clamped to 0.5 to 2.0. The pacer uses value / 350 * 3.5 + 0.5,
     * clamped to 0.5 to 4.0. For example, value 100 gives speech 1.0, audio about 0.93 and pacer
     * 1.5, and value 350 gives audio 2.0 and pacer 4.0.
     */
    public final void setSpeed(int value) {
        if (ttsPlayer != null) {
            float rate = value / 100.0F;
            float speechRate = rate < 0.1 ? 0.1F : rate;
            if (ttsPlayer.getTts() != null && ttsPlayer.getTts().setSpeechRate(speechRate) == TextToSpeech.ERROR) {
                Logger.error(ttsPlayer, "setSpeechRate TextToSpeech.ERROR");
            }
        }
        float speed = 0.5F;
        if (audioPlayer != null) {
            float playerSpeed = value / 350.0F * 1.5F + 0.5F;
            if (playerSpeed < 0.5F) {
                playerSpeed = 0.5F;
            }
            audioPlayer.setSpeed(playerSpeed > 2.0F ? 2.0F : playerSpeed);
        }
        float pacerSpeed = value / 350.0F * 3.5F + 0.5F;
        if (!(pacerSpeed < 0.5F)) {
            speed = pacerSpeed;
        }
        pacer.speed = speed > 4.0F ? 4.0F : speed;
    }

    /**
     * The pacer is always stopped. If audio was playing, only the audio is stopped and speech is
     * left running; otherwise speech is stopped.
     */
    public final void stopPlayback() {
        pacer.stopPlayback();
        if (audioPlayer != null && audioPlayer.mediaPlayer.isPlaying()) {
            audioPlayer.stopPlayback();
            return;
        }
        if (ttsPlayer != null) {
            ttsPlayer.stopSpeaking();
        }
    }

    public SpeechController() {
        pacer.listener = this;
    }
}
