/*
 * The reader screen, built on BasePlayerFragment. onViewCreated looks up the views, wires the
 * buttons, switches and drawers to numbered listener objects that call back here, restores the
 * bookmarked place and settings, and loads the chapter. The place lives in position, and
 * loadChapter rebuilds reader.chapter.secondary as one SentenceTrack per verse. selectVerse,
 * goToChapter, updatePanels and shareSelection then index that list by verse. Playing a verse
 * tries installed audio first, then the speech engine, then timed playback. onPause and
 * savePosition write the place and settings back, and ColorSettingsManager holds this fragment as
 * listener while the view exists.
 */
package com.priretec.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationBarView;
import com.priretec.bible.R;
import com.priretec.book.Book;
import com.priretec.book.Bookmark;
import com.priretec.book.ColorSettingsListener;
import com.priretec.book.ColorSettingsManager;
import com.priretec.book.SentenceTrack;
import com.priretec.book.SpeechController;
import com.priretec.book.TimedText;
import com.priretec.book.VerseRef;
import com.priretec.bookmark.BookmarkFragment;
import com.priretec.view.DocumentView;
import com.priretec.view.SplitTitleView;
import com.priretec.widget.ViewFlipper;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import app.dictionary.DictionaryManager;
import app.bible.BibleList;
import app.bible.BibleManager;
import app.bible.BibleTranslation;
import app.bible.RecentVerses;
import app.bible.AudioLoader;
import app.bible.DrawerListener;
import app.bible.storage.BookReader;
import app.bible.storage.BookmarkStore;
import app.bible.ui.BookListDialog;
import app.bible.ui.ReaderHost;
import app.bible.ui.SeekBarHandler;
import app.bible.ui.VersionDialogFragment;
import com.priretec.dictionary.DictionaryManagerFragment;
import com.priretec.module.MultiClickListener;
import com.priretec.module.ReaderViewHelper;
import app.listener.ReaderState;
import app.player.AudioBookParser;
import app.player.AudioPlayer;
import app.player.TimedSegment;
import app.reader.ReaderHelper;
import app.reader2.BasePlayerFragment;
import app.reader2.ButtonClickListener;
import app.reader2.ReaderCallbacks;
import app.reader2.ReaderClickListener;
import app.reader2.ReaderDialogClickListener;
import app.reader2.ReaderMenuProvider;
import app.reader2.ReaderToggleListener;
import app.reading.ReadingPosition;
import app.util.Logger;
import app.view.TitleHost;
import speech.TtsManager;

/** The Bible reader: chapter text in DocumentViews, title bar, book chooser and dictionary drawers, player. */
public class BibleReaderFragment extends BasePlayerFragment implements ReaderHost, ColorSettingsListener {
    /**
     * Shared singleton holding the translation list, the current testament and one saved bookmark
     * per testament.
     */
    public BibleManager bibleState = BibleManager.INSTANCE;
    public ReaderHelper readerHelper;
    /**
     * Font, spacing and ruby options, read from preferences in onViewCreated and written back in
     * onPause.
     */
    public ReaderState readerSettings = new ReaderState();
    /**
     * Current book, 0-based chapter and start verse; onViewCreated overwrites the initial values
     * from the testament's bookmark.
     */
    public ReadingPosition position = new ReadingPosition(0, 1, 0);
    /**
     * setPosition and savePosition fill this in, and onPageSelected sets currentPage.
     */
    public final PageState pager = new PageState();

    public DrawerLayout drawerLayout;
    public View readerContainer;
    public DocumentView commentaryView;
    public SplitTitleView splitTitleView;
    public TextView bannerView;
    public TextView emptyMessageView;
    public View controlsPanel;
    public View infoPanel;
    public View statusPanel;
    public View audioPanel;
    public TextView ttsLocaleView;
    public CompoundButton orientationSwitch;
    public SwitchCompat fullScreenSwitch;
    public CompoundButton flipChapterSwitch;
    public CompoundButton ttsSwitch;
    public CompoundButton notificationChip;

    /**
     * Added to book_chooser_container together with the bookmarks and history fragments;
     * updateFragments shows only this one.
     */
    public BookChooserListFragment bookChooser;
    public Fragment bookmarksFragment;
    public Fragment historyFragment;
    public Fragment dictionaryFragment;

    /**
     * When true the help banner stays hidden; the value is saved under the skipPrompt preference.
     */
    public boolean skipPrompt = false;
    /**
     * True when night mode was on at the time the view was created.
     */
    public boolean darkTheme = false;

    /** Audio page and scroll offset of the reader. */
    public static final class PageState {
        public int currentPage;
        public int position;
    }

    public static void showVersionDialog(BibleReaderFragment fragment) {
        // The listener is tied to the view lifecycle and registered before show, so the dialog's
        // result arrives while the view exists.
        fragment.getChildFragmentManager().setFragmentResultListener(VersionDialogFragment.class.getName(), fragment.getViewLifecycleOwner(), new ReaderCallbacks(fragment, 3));
        new VersionDialogFragment().show(fragment.getChildFragmentManager(), "dialog");
    }

    public static void requestNotificationPermission(BibleReaderFragment fragment) {
        // POST_NOTIFICATIONS exists only from API 33, so older systems request nothing; the answer
        // returns with request code 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            fragment.requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bible_reader, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        drawerLayout = view.findViewById(R.id.reader_drawer);
        readerContainer = view.findViewById(R.id.reader_container);
        splitTitleView = view.findViewById(R.id.split_title);
        documentView = view.findViewById(R.id.document_view);
        secondaryView = view.findViewById(R.id.secondary_view);
        commentaryView = view.findViewById(R.id.commentary_view);
        // commentaryView gets its own ReaderViewHelper, while documentView's event listener is set
        // further down.
        commentaryView.setDocumentViewListener(new ReaderViewHelper(this, getChildFragmentManager(), 1));
        bannerView = view.findViewById(R.id.banner_view);
        emptyMessageView = view.findViewById(R.id.empty_message);
        controlsPanel = view.findViewById(R.id.controls_panel);
        infoPanel = view.findViewById(R.id.info_panel);
        statusPanel = view.findViewById(R.id.status_panel);
        audioPanel = view.findViewById(R.id.audio_panel);
        ttsLocaleView = view.findViewById(R.id.tts_locale);
        orientationSwitch = view.findViewById(R.id.orientation_switch);
        fullScreenSwitch = view.findViewById(R.id.full_screen_switch);
        flipChapterSwitch = view.findViewById(R.id.flip_chapter_switch);
        ttsSwitch = view.findViewById(R.id.tts_switch);
        notificationChip = view.findViewById(R.id.notification_chip);
        playButton = view.findViewById(R.id.play_button);
        muteButton = view.findViewById(R.id.mute_button);
        forwardButton = view.findViewById(R.id.forward_button);
        repeatButton = view.findViewById(R.id.repeat_button);
        seekBar = view.findViewById(R.id.speed_seek_bar);
        progressBar = view.findViewById(R.id.play_progress);

        // The "audio" literal is the name behind Context.AUDIO_SERVICE.
        audioManager = (AudioManager) requireContext().getSystemService("audio");
        // Initial tag states: the play button starts as "Play" and mute starts as FALSE.
        playButton.setTag("Play");
        muteButton.setTag(Boolean.FALSE);
        // Each ButtonClickListener kind selects the action a button performs, so changing a number
        // changes what that button does.
        playButton.setOnClickListener(new ButtonClickListener(this, 10));
        muteButton.setOnClickListener(new ButtonClickListener(this, 0));
        forwardButton.setOnClickListener(new ButtonClickListener(this, 1));
        view.findViewById(R.id.back_button).setOnClickListener(new ButtonClickListener(this, 11));
        view.findViewById(R.id.stop_button).setOnClickListener(new ButtonClickListener(this, 2));
        repeatButton.setOnClickListener(new ButtonClickListener(this, 4));
        view.findViewById(R.id.volume_up_button).setOnClickListener(new ButtonClickListener(this, 5));
        view.findViewById(R.id.volume_down_button).setOnClickListener(new ButtonClickListener(this, 6));
        view.findViewById(R.id.verse_next_button).setOnClickListener(new ButtonClickListener(this, 8));
        view.findViewById(R.id.verse_prev_button).setOnClickListener(new ButtonClickListener(this, 9));
        seekBar.setOnSeekBarChangeListener(new SeekBarHandler(this, 2));
        view.findViewById(R.id.panel_button).setOnClickListener(new ReaderClickListener(this, 5));
        view.findViewById(R.id.close_button).setOnClickListener(new ReaderClickListener(this, 1));
        view.findViewById(R.id.share_button).setOnClickListener(new ReaderClickListener(this, 3));
        view.findViewById(R.id.verse_button).setOnClickListener(new ReaderClickListener(this, 0));
        view.findViewById(R.id.dictionary_button).setOnClickListener(new ReaderClickListener(this, 2));
        view.findViewById(R.id.module_button).setOnClickListener(new ReaderClickListener(this, 4));
        view.findViewById(R.id.menu_button).setOnClickListener(v -> requireActivity().openOptionsMenu());
        // The banner asks again on each tap; ReaderDialogClickListener kind 1 handles OK and kind
        // 0 handles the don't-ask button.
        bannerView.setOnClickListener(v -> new AlertDialog.Builder(requireContext())
                .setMessage(R.string.reader_banner)
                .setPositiveButton(android.R.string.ok, new ReaderDialogClickListener(this, 1))
                .setNegativeButton(R.string.reader_dont_ask, new ReaderDialogClickListener(this, 0))
                .show());
        orientationSwitch.setOnCheckedChangeListener(new ReaderToggleListener(this, 0));
        ttsSwitch.setOnCheckedChangeListener(new ReaderToggleListener(this, 1));
        fullScreenSwitch.setOnCheckedChangeListener(new ReaderToggleListener(this, 2));
        ((NavigationBarView) view.findViewById(R.id.bottom_navigation)).setOnItemSelectedListener(new ReaderCallbacks(this, 3));
        // Applies the inherited repeatMode to the repeat button once the button is found.
        setRepeatMode(repeatMode);

        ((ViewFlipper) view.findViewById(R.id.reader_flipper)).fragment = this;
        readerHelper = new ReaderHelper(this);
        // reader is the document view's manager. Loading, playback and selection all go through
        // it, so it must be set before loadChapter below.
        reader = documentView.getManager();
        documentView.setDocumentEventListener(readerHelper);
        // Speech goes through the shared TtsManager singleton.
        reader.ttsPlayer = TtsManager.INSTANCE;

        TitleHost titleHost = new TitleHost();
        titleHost.fragment = this;
        splitTitleView.setSplitTitleViewClickListener(titleHost);
        // Registers this fragment for colour changes; onDestroyView clears the registration only
        // if it still points here.
        ColorSettingsManager.INSTANCE.listener = this;

        bookChooser = new BookChooserListFragment();
        bookChooser.readerHost = this;
        bookmarksFragment = new BookmarkFragment();
        historyFragment = new BookListDialog();
        // a tapped bookmark or recent passage opens here
        getChildFragmentManager().setFragmentResultListener(BookmarkFragment.class.getName(), getViewLifecycleOwner(), new ReaderCallbacks(this, 1));
        getChildFragmentManager().setFragmentResultListener(BookListDialog.class.getName(), getViewLifecycleOwner(), new ReaderCallbacks(this, 1));
        dictionaryFragment = new DictionaryManagerFragment();
        // All four child fragments are added in one transaction with bookmarks and history hidden,
        // so the chooser container starts on the book chooser.
        getChildFragmentManager().beginTransaction()
                .add(R.id.dictionary_container, dictionaryFragment)
                .add(R.id.book_chooser_container, bookChooser)
                .add(R.id.book_chooser_container, bookmarksFragment)
                .add(R.id.book_chooser_container, historyFragment)
                .hide(bookmarksFragment).hide(historyFragment).commit();
        bookChooser.refresh();
        // A failed load of recent verses is only logged, and the reader still opens.
        try {
            RecentVerses.INSTANCE.load(requireContext());
        } catch (Exception e) {
            Logger.log(this, e.toString());
        }

        requireActivity().addMenuProvider(new ReaderMenuProvider(this), getViewLifecycleOwner());
        drawerLayout.addDrawerListener(new DrawerListener(1, this));

        // The current testament's bookmark supplies the starting book, chapter and verse.
        Bookmark bookmark = bibleState.getBookmark(bibleState.testament);
        position.book = bookmark.position.bookId;
        position.chapter = bookmark.position.chapterIndex;
        position.startVerse = bookmark.position.verseIndex;
        // If this fails, currentBook stays null and loadChapter is skipped below.
        try {
            currentBook = bibleState.getCurrentBook();
        } catch (Exception e) {
            Logger.log(this, e.toString());
        }
        // The label shows the first supported locale whose language matches the translation's. For
        // example, a translation in en_GB and a supported en_US give en_US's display name. With no
        // match, the label keeps its layout text.
        Locale language = getTranslation().getTestament(BookReader.testamentOf(position.book)).state.locale;
        for (Locale locale : TtsManager.getSupportedLocales()) {
            if (locale.getLanguage().equals(language.getLanguage())) {
                ttsLocaleView.setText(locale.getDisplayName());
                break;
            }
        }
        ttsLocaleView.setOnClickListener(v -> showTtsDialog());
        // uiMode is masked down to its night bits before the comparison.
        darkTheme = (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        android.content.SharedPreferences settings = BibleManager.getPreferences(requireContext());
        readerSettings.fontFamily = settings.getString("fontFamily", "sans");
        readerSettings.fontSize = settings.getInt("fontSize", 0);
        // A fixed minimum that is not read from preferences.
        readerSettings.minFontSize = 18;
        readerSettings.lineSpacing = settings.getInt("lineSpacing", 150);
        readerSettings.rubySpacing = settings.getInt("rubySpacing", 100);
        readerSettings.rubyEnabled = settings.getBoolean("rubyEnabled", true);
        // Pinch zoom defaults to type 0 with zoom disabled; onPause saves both values back.
        documentView.setPinchToZoom(settings.getInt("zoomType", 0), settings.getBoolean("zoomEnabled", false));
        skipPrompt = BibleManager.getPreferences(requireContext()).getBoolean("skipPrompt", false);
        refreshBanner();
        // Without a book nothing is rendered, but the page still loads.
        if (currentBook != null) {
            loadChapter(position.chapter);
        }
        // loadChapter writes chapter HTML only while pageLoaded is true, so before this page
        // reports loaded only the tracks, audio and titles are prepared.
        documentView.loadPage("document_view.html");
    }

    @Override
    public void onPause() {
        super.onPause();
        // savePosition needs the reader manager; it is skipped when the view never got one.
        if (reader != null) {
            savePosition();
        }
        try {
            // Save failures are only logged so that the pause continues.
            RecentVerses.INSTANCE.save(requireActivity());
        } catch (Exception e) {
            Logger.log(this, e.toString());
        }
        // apply writes in the background, and the keys match those read in onViewCreated.
        BibleManager.getPreferences(requireContext()).edit().putBoolean("skipPrompt", skipPrompt)
                .putString("fontFamily", readerSettings.fontFamily).putInt("fontSize", readerSettings.fontSize)
                .putInt("lineSpacing", readerSettings.lineSpacing).putInt("rubySpacing", readerSettings.rubySpacing)
                .putBoolean("rubyEnabled", readerSettings.rubyEnabled).putInt("zoomType", documentView.getPinchToZoomType())
                .putBoolean("zoomEnabled", documentView.pinchToZoomEnabled).apply();
    }

    @Override
    public void onDestroyView() {
        // Clears the listener only while it still points here, so a reader registered since is not
        // unhooked.
        if (ColorSettingsManager.INSTANCE.listener == this) {
            ColorSettingsManager.INSTANCE.listener = null;
        }
        super.onDestroyView();
    }

    /**
     * The main translation is the list item at bibleList.mainIndex.
     */
    public BibleTranslation getTranslation() {
        BibleList bibleList = bibleState.bibleList;
        return bibleList.getItem(bibleList.mainIndex);
    }

    /** Renders the chapter of the current book into the document view. */
    public void loadChapter(int chapter) {
        // The chapter is set first because reloadAudio, showParallel and savePosition all read
        // position.chapter.
        position.chapter = chapter;
        ArrayList verses = getTranslation().getTestament(BookReader.testamentOf(position.book)).getChapterVerses(position.book, chapter);
        ArrayList<SentenceTrack> tracks = new ArrayList<>();
        for (Object o : verses) {
            // Each verse becomes one track holding a single TimedText and no translations. Track i
            // is verse i, and later code reads its text as sentences.get(0).
            SentenceTrack track = new SentenceTrack();
            track.sentences = new ArrayList<>();
            track.translations = new ArrayList<>();
            track.sentences.add(new TimedText(((VerseRef) o).getText()));
            tracks.add(track);
        }
        reader.chapter.secondary = tracks;
        // Set to -1 so that no verse is current right after the switch.
        reader.currentVerse = -1;
        // Audio is reattached after the tracks exist, because reloadAudio copies timings into
        // them.
        reloadAudio();
        // The parallel views refresh next, and their shared parent is hidden only when both are
        // turned off.
        BibleList bibleList = bibleState.bibleList;
        showParallel(secondaryView, bibleList.mainSubEnabled, bibleList.mainSubIndex, chapter);
        showParallel(commentaryView, bibleList.subEnabled, bibleList.subIndex, chapter);
        ((View) secondaryView.getParent()).setVisibility(bibleList.mainSubEnabled || bibleList.subEnabled ? View.VISIBLE : View.GONE);
        if (currentBook != null) {
            splitTitleView.setTitle((String) currentBook.info.primary);
        }
        // Chapters are 0-based, so chapter index 4 shows subtitle 5.
        splitTitleView.setSubTitle(String.valueOf(chapter + 1));
        if (documentView.pageLoaded) {
            documentView.setContentsHtml(SpeechController.formatVerseText(reader.buildHtml()));
            // Bookmarks are marked after the HTML is replaced, because they are set on the verses
            // just rendered.
            markBookmarks();
        }
        updateEmptyMessage();
        // Every chapter change also stores the testament's bookmark and sets RESULT_OK.
        savePosition();
    }

    /** The second or parallel translation's chapter in its own view. */
    private void showParallel(DocumentView view, boolean enabled, int index, int chapter) {
        // A disabled view is hidden and keeps its old HTML; only enabled views are refilled.
        view.setVisibility(enabled ? View.VISIBLE : View.GONE);
        if (!enabled) {
            return;
        }
        BibleTranslation translation = bibleState.bibleList.getItem(index);
        ArrayList verses = translation.getTestament(BookReader.testamentOf(position.book)).getChapterVerses(position.book, chapter);
        // One bold heading with the translation name, followed by one span per verse whose id is
        // its 0-based verse index.
        StringBuilder html = new StringBuilder("<p><b>").append(BibleTranslation.translationName(translation.translationId)).append("</b></p>");
        for (Object o : verses) {
            VerseRef verse = (VerseRef) o;
            html.append("<span class='verse_text' id=").append(verse.verseIndex).append(">")
                    .append(ReaderHelper.formatVerse(verse.verseIndex, verse.getText())).append("</span>");
        }
        view.setHtml(html.toString());
    }

    private void markBookmarks() {
        BookmarkStore store = BookmarkStore.instance;
        // Without a database helper nothing is marked.
        if (store.helper == null) {
            return;
        }
        // Scans every stored bookmark and marks only those in the shown book and chapter.
        for (Object o : store.getBookmarks()) {
            Bookmark bookmark = (Bookmark) o;
            if (bookmark.position.bookId == position.book && bookmark.position.chapterIndex == position.chapter) {
                documentView.setBookmarkAt(bookmark.position.verseIndex, true);
            }
        }
    }

    public void updateEmptyMessage() {
        // A chapter with no tracks shows the empty message.
        boolean empty = reader.getSentenceCount() == 0;
        emptyMessageView.setVisibility(empty ? View.VISIBLE : View.GONE);
        boolean read = BookmarkStore.instance.isChapterRead(position.book, position.chapter);
        // The read flag is sent as an HTML entity: a check mark when read, an empty box otherwise.
        documentView.setMarkAsRead(read ? "&#x2714;" : "&#x2610;");
    }

    @Override
    public int currentChapter() {
        return position.chapter;
    }

    @Override
    public boolean tryMoveToChapter(int chapter) {
        // Rejects a missing book and out-of-range chapters; a book of 50 chapters accepts 0 to 49.
        if (currentBook == null || chapter < 0 || chapter >= currentBook.getChapterCount()) {
            return false;
        }
        // A chapter reached this way starts at its first verse.
        position.startVerse = 0;
        loadChapter(chapter);
        return true;
    }

    /** Goes to a verse of the chapter and, while playing, reads it: audio, else speech, else paced. */
    @Override
    public void goToChapter(int verse) {
        selectVerse(verse);
        // When nothing is playing, only the selection moves.
        if (!isPlaying()) {
            return;
        }
        // Installed audio comes first and plays from this verse to the chapter's last. If
        // playRange returns false, speech or timed playback follows.
        if (reader.audioPlayer != null && reader.playRange(requireActivity(), verse, reader.getSentenceCount() - 1)) {
            return;
        }
        String text = ((ArrayList<SentenceTrack>) reader.chapter.secondary).get(verse).sentences.get(0).text;
        // Speech needs both the switch turned on and an engine that already exists.
        if (ttsSwitch.isChecked() && reader.ttsPlayer.getTts() != null) {
            try {
                // Routes the engine's callbacks to reader before it speaks.
                reader.ttsPlayer.listener = reader;
                reader.ttsPlayer.handler.target = reader;
                Locale locale = getSelectedLocale();
                boolean classical = getTranslation().getTestament(BookReader.testamentOf(position.book)).state.classical;
                // The verse is turned into speech text for the locale, then converted by the
                // dictionary manager using the translation's classical flag.
                reader.ttsPlayer.speak(DictionaryManager.INSTANCE.convert(SpeechController.toSpeechText(text, locale, true), locale, classical));
                return;
            } catch (Exception e) {
                Logger.log(this, e.toString());
            }
        }
        // The last resort is paced playback of the verse text.
        reader.startTimedPlayback(text);
    }

    @Override
    public void stopReading() {
        pausePlayback();
        // After pausing, no verse remains current.
        reader.currentVerse = -1;
    }

    @Override
    public void seekTo(int verse) {
        reader.setCurrentIndex(verse);
    }

    @Override
    public void onPageSelected(int page) {
        // A page is a verse here, so page n selects verse n.
        pager.currentPage = page;
        selectVerse(page);
    }

    @Override
    public void onItemSelected(int verse) {
        selectVerse(verse);
    }

    /** Highlights a verse of the shown chapter and scrolls to it; -1 clears the selection. */
    public void selectVerse(int verse) {
        // Stored even when it is -1, while position.startVerse keeps the last real verse.
        reader.currentVerse = verse;
        if (verse >= 0) {
            position.startVerse = verse;
        }
        // the dictionary's word editor offers the words of the selected verse
        if (verse >= 0 && verse < reader.getSentenceCount() && dictionaryFragment != null) {
            // Reached only for a verse inside the chapter's track list, so -1 or an index past the
            // end never reads it.
            String text = ((ArrayList<SentenceTrack>) reader.chapter.secondary).get(verse).sentences.get(0).text;
            ((DictionaryManagerFragment) dictionaryFragment).searchText = SpeechController.toSpeechText(text, getTranslation().getTestament(BookReader.testamentOf(position.book)).state.locale, false);
        }
        // The script call runs only after the page has loaded; before that, only the fields
        // change.
        if (documentView.pageLoaded) {
            documentView.getWebView().loadUrl("javascript:selectVerse(" + verse + ");");
        }
    }

    /** Jumps to a verse; null clears the selection. */
    public void displayVerse(VerseRef verse) {
        if (verse == null) {
            selectVerse(-1);
            return;
        }
        // A book is loaded only when none is open or the verse lies in another book, and the
        // testament follows that book.
        if (currentBook == null || verse.bookId != position.book) {
            try {
                currentBook = getTranslation().getBook(verse.bookId);
            } catch (Exception e) {
                Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_LONG).show();
                return;
            }
            position.book = verse.bookId;
            bibleState.testament = BookReader.testamentOf(verse.bookId);
        }
        // A negative verse index starts the chapter at 0, but selectVerse still gets the original
        // value. So a verse of -1 loads the chapter with nothing selected.
        position.startVerse = Math.max(verse.verseIndex, 0);
        loadChapter(verse.chapterIndex);
        selectVerse(verse.verseIndex);
    }

    /** Shows the place held by bibleState (search results, deferred open); with a verse, jumps to it. */
    public void showVerse(VerseRef verse) {
        if (verse != null) {
            displayVerse(verse);
            return;
        }
        // Without a verse, the testament's saved bookmark is opened.
        Bookmark bookmark = bibleState.getBookmark(bibleState.testament);
        displayVerse(bookmark.position);
    }

    public boolean handleBackPress() {
        // Back first closes an open drawer on either side; false leaves the back press to the
        // caller.
        if (drawerLayout != null && (drawerLayout.isDrawerOpen(Gravity.START) || drawerLayout.isDrawerOpen(Gravity.END))) {
            drawerLayout.closeDrawers();
            return true;
        }
        return false;
    }

    public void setPosition(int page, int scroll) {
        pager.currentPage = page;
        pager.position = scroll;
    }

    /** Stores the current place as the bookmark of its testament; the opener then saves and shows it. */
    public void savePosition() {
        // Records the web view's scroll offset, then the testament's bookmark. The resultOk extra
        // and RESULT_OK tell the opening activity that a place was saved.
        pager.position = documentView.getWebView().getScrollY();
        bibleState.setBookmark(BookReader.testamentOf(position.book), position.book, position.chapter, position.startVerse);
        requireActivity().getIntent().putExtra("resultOk", true);
        requireActivity().setResult(Activity.RESULT_OK);
    }

    public void stopPlayback() {
        pausePlayback();
    }

    /** Attaches the installed audio of the shown chapter (audio/kjv/NN with its .atl timings), if any. */
    public void reloadAudio() {
        // The previous chapter's player is stopped and its MediaPlayer released before a new one
        // may be attached.
        if (reader.audioPlayer != null) {
            reader.stopPlayback();
            reader.audioPlayer.mediaPlayer.release();
            reader.audioPlayer = null;
        }
        // An empty path means no audio, and it stays empty on every early return below.
        reader.chapter.primary = "";
        // The name the audio manager gives this library: its own, or King James Version when it has none
        String name = bibleState.getBook(BookReader.testamentOf(position.book)).name;
        AudioBookParser audio = AudioLoader.INSTANCE.findOrCreateAudio(requireContext(), position.book, name.isEmpty() ? "King James Version" : name);
        // Chapters beyond the parsed segment list have no audio.
        if (audio == null || position.chapter >= audio.segments.size()) {
            return;
        }
        TimedSegment segment = (TimedSegment) audio.segments.get(position.chapter);
        File voice = new File(audio.file, segment.fileName);
        // A listed segment whose file is missing on disk also leaves the chapter without audio.
        if (!voice.exists()) {
            return;
        }
        // Copies the segment's verse timings into the tracks built by loadChapter.
        segment.copyTimings((ArrayList) reader.chapter.secondary);
        AudioPlayer player = new AudioPlayer();
        player.listener = reader;
        reader.audioPlayer = player;
        // The path is set last, so a non-empty primary means the player and timings are in place.
        reader.chapter.primary = voice.getPath();
    }

    /** Shows the help banner unless its prompt was turned off; true when it is hidden. */
    public boolean refreshBanner() {
        // Returns skipPrompt so callers know whether the banner is hidden.
        bannerView.setVisibility(skipPrompt ? View.GONE : View.VISIBLE);
        return skipPrompt;
    }

    public void updatePanels() {
        TextView info = (TextView) infoPanel;
        BibleTranslation translation = getTranslation();
        info.setText(BibleTranslation.translationName(translation.translationId));
        TextView status = (TextView) statusPanel;
        // Shows 1-based chapter:verse / count. For example, chapter index 2, no verse selected
        // (-1) and 31 verses give "3:1 / 31".
        status.setText((position.chapter + 1) + ":" + (Math.max(reader.currentVerse, 0) + 1) + " / " + reader.getSentenceCount());
    }

    /** Shows the book chooser (END drawer content) and hides bookmarks and history. */
    public void updateFragments() {
        getChildFragmentManager().beginTransaction().show(bookChooser).hide(bookmarksFragment).hide(historyFragment).commit();
    }

    public void shareSelection() throws Exception {
        int verse = reader.currentVerse;
        // With no verse selected, the exception carries the message meant for the user.
        if (verse < 0) {
            throw new Exception(getString(R.string.reader_no_selection));
        }
        // Example: title "John", chapter index 2 and verse index 15 give "John 3:16 " followed by
        // the verse text.
        String text = splitTitleView.getTitle() + " " + (position.chapter + 1) + ":" + (verse + 1) + " "
                + ((ArrayList<SentenceTrack>) reader.chapter.secondary).get(verse).sentences.get(0).text;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(intent, null));
    }

    public void toggleNavigation() {
        // The title bar and controls always share one visibility and flip together.
        int visibility = splitTitleView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
        splitTitleView.setVisibility(visibility);
        controlsPanel.setVisibility(visibility);
    }

    /** The read-aloud switch: starts the speech engine and shows the audio panel. */
    public void applySwitchState(boolean checked) {
        setAudioPanelVisible(checked);
        // The engine is initialized only when none exists, so later toggles just show or hide the
        // panel.
        if (checked && reader.ttsPlayer.getTts() == null) {
            reader.ttsPlayer.listener = reader;
            reader.ttsPlayer.handler.target = reader;
            reader.ttsPlayer.initialize(requireContext());
        }
    }

    public void setAudioPanelVisible(boolean visible) {
        audioPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setBookmarked(boolean bookmarked) {
        Toast.makeText(getActivity(), bookmarked ? R.string.reader_bookmark_saved : R.string.reader_bookmark_removed, Toast.LENGTH_SHORT).show();
    }

    /** A size of 0 or less keeps the size; an empty family keeps the family. */
    public void applyFontSettings(int size, String family) {
        // Stored settings change only for usable values, but the raw size and family go to all
        // three views unchanged.
        if (size > 0) {
            readerSettings.fontSize = size;
        }
        if (family != null && !family.isEmpty()) {
            readerSettings.fontFamily = family;
        }
        documentView.setFont(size, family);
        secondaryView.setFont(size, family);
        commentaryView.setFont(size, family);
    }

    public void applyRubySettings(int size, boolean enabled) {
        // The values are stored and applied as given, with no range check.
        readerSettings.rubySpacing = size;
        readerSettings.rubyEnabled = enabled;
        documentView.setRubySettings(size, enabled);
        secondaryView.setRubySettings(size, enabled);
        commentaryView.setRubySettings(size, enabled);
    }

    /** The speech locale named in ttsLocaleView; null when it names none. */
    public Locale getSelectedLocale() {
        // Matches by display name, so it depends on the label holding a getDisplayName value, as
        // onViewCreated sets it.
        String name = ttsLocaleView.getText().toString();
        for (Locale locale : TtsManager.getSupportedLocales()) {
            if (locale.getDisplayName().equals(name)) {
                return locale;
            }
        }
        return null;
    }

    /** Sets the speech language to the selected locale; false when there is none or the engine lacks it. */
    public boolean selectSupportedLocale() {
        Locale locale = getSelectedLocale();
        if (locale == null) {
            return false;
        }
        try {
            // Any setLanguage failure is logged and reported as false.
            reader.ttsPlayer.setLanguage(locale);
            return true;
        } catch (Exception e) {
            Logger.log(this, e.toString());
            return false;
        }
    }

    /** Lets the user pick the speech locale (MultiClickListener 7 applies it). */
    public void showTtsDialog() {
        ArrayList<String> names = new ArrayList<>();
        for (Locale locale : TtsManager.getSupportedLocales()) {
            // Display names are offered, so getSelectedLocale can map the chosen label back to a
            // locale.
            names.add(locale.getDisplayName());
        }
        new AlertDialog.Builder(requireContext())
                .setItems(names.toArray(new String[0]), new MultiClickListener(7, this, names))
                .show();
    }
}
