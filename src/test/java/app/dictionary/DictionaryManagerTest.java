/*
 * Exercises the dictionary feature end to end under Robolectric. The tests build the reader
 * activity, drive the drawer's list, dialogs and word editor through their views and toolbar menu,
 * then check the shared DictionaryManager singleton, its files on disk and what conversion and
 * speech produce. Because the manager lives for the whole process, each test first clears its
 * folder, list file and dictionaries. The restart checks call freshManager and then load, so only
 * what was saved comes back. The last two tests work on dictionary objects directly to pin the
 * JSON round trip, trie removal, and the order and language rules of conversion.
 */
package app.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.priretec.bible.BibleReaderActivity;
import com.priretec.bible.MainActivity;
import com.priretec.bible.R;
import com.priretec.book.SpeechControllerTest;
import com.priretec.dictionary.DictionaryManagerFragment;
import com.priretec.fragment.BibleReaderFragment;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import app.common.HtmlHelper;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;

/** The dictionary manager in the reader's start drawer (J24) and the rules its list rests on. */
@RunWith(RobolectricTestRunner.class)
public class DictionaryManagerTest {
    /**
     * The singleton itself: every fragment in the activities under test reads and changes this
     * same instance, so assertions on it see what the UI did.
     */
    final DictionaryManager manager = DictionaryManager.INSTANCE;

    /** The shared list is loaded once per process: a new test starts as a fresh process would. */
    @Before
    public void freshManager() {
        // Set through reflection; with zero stored, the first click of a test is compared against
        // time zero and is never taken for a repeat of the previous test's last click.
        ReflectionHelpers.setStaticField(HtmlHelper.class, "lastClickTime", 0L); // the clock restarts each test
        // With no folder, no list file and an empty list, the next load behaves as a first start
        // and copies the bundled dictionaries again, so a test can count exactly three after
        // setup.
        manager.dictionaryDir = null;
        manager.listFile = null;
        manager.dictionaries.clear();
    }

    /** The click debounce keeps its clock between tests: step past it first. */
    static void click(View view) {
        // Advancing the looper clock by a second moves past the debounce interval since any
        // earlier click; the idle after performClick runs posted work such as dialog dismissal or
        // fragment commits before the caller asserts.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Same timing as click, for a toolbar item; performIdentifierAction returns false when no menu
     * item with that id handles it, so a missing action fails here rather than at a later
     * assertion.
     */
    static void menu(DictionaryManagerFragment fragment, int id) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(fragment.toolbar.getMenu().performIdentifierAction(id, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void createADictionaryAddAWordAndFindItAfterARestart() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();   // loads the translations the reader opens
        ActivityController<BibleReaderActivity> controller = Robolectric.buildActivity(BibleReaderActivity.class).setup();
        // The drawer is reached through the reader fragment's dictionaryFragment field; its
        // contentFragment is the list whose RecyclerView shows manager.dictionaries.
        DictionaryManagerFragment drawer = (DictionaryManagerFragment) controller.get().fragment.dictionaryFragment;
        DictionaryListFragment list = drawer.contentFragment;
        assertEquals("Dictionary", drawer.toolbar.getTitle().toString());

        // New → properties dialog → OK
        menu(drawer, R.id.action_new);
        // The dialog is looked up by the tag "edit" in the list's child fragment manager; menu's
        // trailing idle is what commits it so it can be found.
        DictionaryPropertiesDialog properties = (DictionaryPropertiesDialog) list.getChildFragmentManager().findFragmentByTag("edit");
        properties.nameField.setText("names");
        properties.caseCheckBox.setChecked(false);
        click(((AlertDialog) properties.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(4, manager.dictionaries.size());   // after the three bundled ones
        // The new dictionary is appended after the bundled ones, so it sits at index 3, and the
        // name "names" becomes names.dic in the dictionary folder.
        Dictionary created = (Dictionary) manager.dictionaries.get(3);
        assertEquals(new File(manager.dictionaryDir, "names.dic"), created.file);
        assertEquals(4, list.recyclerView.getAdapter().getItemCount());

        // the row opens the word editor; add a word with its reading
        RecyclerView rows = list.recyclerView;
        // RecyclerView creates no child views until it is measured and laid out; an exact 400 by
        // 800 pass gives room for all four rows, so getChildAt(3) is the new one.
        rows.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 400, 800);
        click(rows.getChildAt(3));
        // Tapping a row swaps the word editor into the drawer's fragment_container in place of the
        // list.
        WordEditFragment editor = (WordEditFragment) drawer.getChildFragmentManager().findFragmentById(R.id.fragment_container);
        editor.wordField.setText("Abram");
        editor.readingField.setText("アブラム");
        assertTrue(editor.addButton.isEnabled());
        click(editor.addButton);
        assertEquals(1, created.entries.size());
        assertFalse(editor.addButton.isEnabled());   // same word, same reading: nothing to update

        // leaving the screen saves the words and the list
        controller.pause().stop().destroy();
        // a file in the folder that the list does not name is added once, beside the listed one
        assertTrue(new File(manager.dictionaryDir, "stray.dic").createNewFile());
        // Calling freshManager directly stands for a process restart: load must then rebuild
        // everything from the saved list file and the folder contents.
        freshManager();
        manager.load(RuntimeEnvironment.getApplication());
        // Five = three bundled + names.dic from the list + stray.dic found in the folder only.
        assertEquals(5, manager.dictionaries.size());
        // names.dic keeps index 3, the position the saved list gave it.
        Dictionary reloaded = (Dictionary) manager.dictionaries.get(3);
        assertTrue(reloaded instanceof RubyDictionary);
        // The case-insensitive choice made in the dialog survives the save and reload together
        // with the RubyDictionary class.
        assertFalse(reloaded.caseSensitive);
        // the reloaded words are applied, in any case since the dictionary ignores case
        assertEquals("アブラムの子", manager.convert("ABRAMの子", reloaded.locale, false));
    }

    /**
     * Same measure and layout pass as in the first test, so rows can be fetched by position before
     * each tap or long press.
     */
    static RecyclerView laidOut(DictionaryListFragment list) {
        RecyclerView rows = list.recyclerView;
        rows.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 400, 800);
        return rows;
    }

    /**
     * Selects the first verse, presses play and captures the shadow TTS's last spoken text, then
     * presses play again before returning, so the next call's first press again starts speech.
     */
    static String spokenFirstVerse(BibleReaderFragment reader, ShadowTextToSpeech tts) {
        reader.selectVerse(0);
        reader.playButton.performClick();
        String spoken = tts.getLastSpokenText();
        reader.playButton.performClick();
        return spoken;
    }

    @Test
    public void theBundledDictionariesComeFirstAndAnEnabledOneChangesWhatTheReaderSpeaks() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        BibleReaderFragment reader = Robolectric.buildActivity(BibleReaderActivity.class).setup().get().fragment;
        DictionaryListFragment list = ((DictionaryManagerFragment) reader.dictionaryFragment).contentFragment;
        // the first start copies the bundled Japanese dictionaries into the list, to be edited there
        assertEquals(3, manager.dictionaries.size());
        // Index 1 is the bundled regex dictionary: copied into the dictionary folder as
        // regex_dict_ja.txt, tagged Japanese, and loaded with entries.
        Dictionary regex = (Dictionary) manager.dictionaries.get(1);
        assertTrue(regex instanceof RegexDictionary);
        assertEquals(new File(manager.dictionaryDir, "regex_dict_ja.txt"), regex.file);
        assertEquals(Locale.JAPANESE, regex.locale);
        assertFalse(regex.entries.isEmpty());
        assertEquals("3章16節", manager.convert("3:16", Locale.JAPANESE, false));   // its pattern with groups

        // a word list of the user's gives the readings that speech uses
        RubyDictionary words = new RubyDictionary();
        // Built by hand the way load would build one: a file in the dictionary folder, a locale,
        // entries, then onLoaded before any lookup and save so the later delete can be seen on
        // disk.
        words.file = new File(manager.dictionaryDir, "words.dic");
        words.locale = Locale.ENGLISH;
        words.add(new DictionaryEntry("God", "the Lord"));
        words.onLoaded();
        words.save();
        // Appended after the three bundled ones, so it is row 3; refresh makes the adapter show
        // it.
        manager.addDictionary(words);
        list.refresh();
        ShadowTextToSpeech tts = SpeechControllerTest.startSpeech(reader);
        String spoken = spokenFirstVerse(reader, tts);
        // The first verse contains "God created", and with the English dictionary enabled the
        // spoken text has "the Lord" in its place.
        assertTrue(spoken, spoken.contains("the Lord created"));

        // unchecked in the list, it no longer applies
        RecyclerView rows = laidOut(list);
        ((DictionaryViewHolder) rows.findViewHolderForAdapterPosition(3)).enabledCheck.setChecked(false);
        // The row's checkbox writes straight to the dictionary's enabled field, with no dialog or
        // save in between, and the next speech pass already ignores it.
        assertFalse(words.enabled);
        assertTrue(spokenFirstVerse(reader, tts).contains("God created"));

        // long press picks it; Delete → confirm: gone from the list and the folder
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(rows.findViewHolderForAdapterPosition(3).itemView.performLongClick());
        assertEquals(words, list.currentDictionary);
        menu((DictionaryManagerFragment) reader.dictionaryFragment, R.id.action_delete);
        // Delete asks first; the positive button of the latest alert dialog confirms it.
        click(((android.app.AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(3, manager.dictionaries.size());
        // Deletion removes both the list entry, leaving the three bundled ones, and the file that
        // save wrote.
        assertFalse(words.file.exists());
    }

    @Test
    public void theWordEditorOffersTheSelectedVersesWordsAndUpdatesConvertsAndDeletesEntries() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        BibleReaderFragment reader = Robolectric.buildActivity(BibleReaderActivity.class).setup().get().fragment;
        DictionaryManagerFragment drawer = (DictionaryManagerFragment) reader.dictionaryFragment;
        // Selecting verse 0 gives the word editor the verse whose words it offers as candidates.
        reader.onItemSelected(0);   // a verse tapped in the reader
        // Row 0 opens the editor on manager.dictionaries.get(0); the editor's adapter source is
        // that dictionary.
        click(laidOut(drawer.contentFragment).getChildAt(0));
        WordEditFragment editor = (WordEditFragment) drawer.getChildFragmentManager().findFragmentById(R.id.fragment_container);
        Dictionary dictionary = (Dictionary) editor.adapter.source;
        assertEquals(manager.dictionaries.get(0), dictionary);

        // the word field offers the verse's words, each also in lower case
        com.priretec.module.ListItemAdapter candidates = (com.priretec.module.ListItemAdapter) editor.wordField.getAdapter();
        java.util.List<String> words = (java.util.List<String>) candidates.data;
        // The candidates hold each word of the verse and, when it differs, its lower-case form, so
        // both "In" and "in" appear.
        assertTrue(words.toString(), words.containsAll(java.util.Arrays.asList("In", "in", "God", "god", "beginning")));
        // while the field is empty its clear icon is hidden, and a tap at the field's end opens the list
        editor.wordField.layout(0, 0, 400, 100);
        assertFalse(editor.wordField.isPopupShowing());
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP})
            editor.wordField.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, 395, 50, 0));
        assertTrue(editor.wordField.isPopupShowing());

        // a new word, its reading turned to katakana, then updated
        int before = dictionary.entries.size();
        editor.wordField.setText("地球");
        editor.readingField.setText("ちきゅう");
        assertEquals(View.VISIBLE, editor.convertButton.getVisibility());
        // With Japanese in the reading field the convert button shows, and converting turns
        // hiragana into katakana: ちきゅう becomes チキュウ.
        click(editor.convertButton);
        assertEquals("チキュウ", editor.readingField.getText().toString());
        click(editor.addButton);
        assertEquals(before + 1, dictionary.entries.size());
        // the speaker at the field's start reads the word in the dictionary's language
        ShadowTextToSpeech.addLanguageAvailability(Locale.JAPANESE);
        editor.wordField.layout(0, 0, 400, 100);
        editor.wordField.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 2, 2, 0));
        assertEquals("地球", org.robolectric.Shadows.shadowOf(editor.ttsManager.getTts()).getLastSpokenText());
        // find returns the entry's index, or -1 when absent, as checked after deletion below.
        int index = dictionary.find("地球");
        assertEquals("チキュウ", dictionary.entries.get(index).to);
        editor.readingField.setText("ほし");
        // Once the word exists with a different reading, the add button reads as update, and
        // pressing it replaces the reading at the same index without adding an entry.
        assertEquals(editor.getString(R.string.btn_update), editor.addButton.getText().toString());
        click(editor.addButton);
        assertEquals(before + 1, dictionary.entries.size());
        assertEquals("ほし", dictionary.entries.get(index).to);

        // tapping an entry fills the fields; its delete mark removes it and saves the file
        ListView list = editor.getListView();
        // The ListView is never laid out, so the row is built straight from the adapter and
        // clicked by position.
        View row = editor.adapter.getView(index, null, list);
        list.performItemClick(row, index, index);
        assertEquals("地球", editor.wordField.getText().toString());
        // The view with id dialog_row_divider acts as the row's delete mark.
        click(row.findViewById(R.id.dialog_row_divider));
        assertEquals(-1, dictionary.find("地球"));
        // A fresh RubyDictionary loaded from the same file shows the deletion was saved, not only
        // made in memory.
        RubyDictionary saved = new RubyDictionary();
        saved.load(dictionary.file);
        assertEquals(before, saved.entries.size());
    }

    @Test
    public void theListReordersByDragSelectsRowsInSelectionModeAndRenamesADictionary() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        ActivityController<BibleReaderActivity> controller = Robolectric.buildActivity(BibleReaderActivity.class).setup();
        DictionaryManagerFragment drawer = (DictionaryManagerFragment) controller.get().fragment.dictionaryFragment;
        DictionaryListFragment list = drawer.contentFragment;
        RecyclerView rows = laidOut(list);
        Object first = manager.dictionaries.get(0), second = manager.dictionaries.get(1);
        // a row dragged by its handle onto the next one swaps them
        assertTrue(new DictionaryDragCallback(list).onMove(rows, rows.findViewHolderForAdapterPosition(0), rows.findViewHolderForAdapterPosition(1)));
        assertEquals(second, manager.dictionaries.get(0));
        assertEquals(first, manager.dictionaries.get(1));

        // in selection mode a tap selects the row and opens no editor
        menu(drawer, R.id.select_mode);
        assertTrue(list.actionMode != null);
        click(laidOut(list).getChildAt(1));
        assertTrue(((DictionaryAdapter) rows.getAdapter()).selectedItems.get(1));
        // The list still fills the container, so the tap in selection mode opened no editor.
        assertEquals(list, drawer.getChildFragmentManager().findFragmentById(R.id.fragment_container));
        list.actionMode.finish();
        // Finishing the action mode clears list.actionMode, which leaves selection mode.
        assertTrue(list.actionMode == null);

        // long press → Edit → a new name: the words move to the new file
        Dictionary dictionary = (Dictionary) manager.dictionaries.get(2);
        File old = dictionary.file;
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(laidOut(list).findViewHolderForAdapterPosition(2).itemView.performLongClick());
        menu(drawer, R.id.action_edit);
        DictionaryPropertiesDialog properties = (DictionaryPropertiesDialog) list.getChildFragmentManager().findFragmentByTag("edit");
        assertEquals("simple_dict_classical_ja", properties.nameField.getText().toString());
        properties.nameField.setText("classic_names");
        click(((AlertDialog) properties.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        // Renaming moves the words to classic_names.dic in the same folder and removes the old
        // file.
        assertEquals(new File(manager.dictionaryDir, "classic_names.dic"), dictionary.file);
        assertFalse(old.exists());

        // leaving saves the list: a restart finds it as it was left
        controller.pause().stop().destroy();
        freshManager();
        manager.load(RuntimeEnvironment.getApplication());
        // After the simulated restart the swapped order, the new file name and the entry count all
        // come back from what leaving the screen saved.
        assertEquals(((Dictionary) second).file, ((Dictionary) manager.dictionaries.get(0)).file);
        assertEquals(dictionary.file, ((Dictionary) manager.dictionaries.get(2)).file);
        assertEquals(dictionary.entries.size(), ((Dictionary) manager.dictionaries.get(2)).entries.size());
    }

    @Test
    public void savedEntriesKeepTheirClassAndCaseSettingAndTrieRemovesOneEntry() throws Exception {
        RubyDictionary ruby = new RubyDictionary();
        ruby.file = new File("names.dic");
        ruby.setCaseSensitive(false);
        // toJson records the concrete class name, which load uses to pick the class; a
        // RegexDictionary built from that JSON writes its own class name, not the one it read.
        JSONObject json = ruby.toJson();
        assertEquals(RubyDictionary.class.getName(), json.getString("class"));
        assertEquals(RegexDictionary.class.getName(), new RegexDictionary(json).toJson().getString("class"));

        // the case setting read back drives the lookup, not the field initializer's default
        RubyDictionary reloaded = new RubyDictionary(json);
        reloaded.add(new DictionaryEntry("god", "神"));
        reloaded.onLoaded();
        // The false case setting read from the JSON makes "GOD" match the lower-case key "god".
        assertEquals("神", reloaded.normalize("GOD"));

        TrieRubyDictionary trie = new TrieRubyDictionary();
        trie.add(new DictionaryEntry("ab", "x"));
        trie.add(new DictionaryEntry("cd", "y"));
        // remove(0) drops "ab" only; "abcd" then keeps "ab" and turns "cd" into "y", giving "aby".
        trie.remove(0);
        assertEquals(1, trie.entries.size());
        assertEquals("cd", trie.entries.get(0).from);
        assertEquals("aby", trie.normalize("abcd"));
        // keys on one path: each removal takes its own key only
        TrieRubyDictionary nested = new TrieRubyDictionary();
        nested.add(new DictionaryEntry("a", "x"));
        nested.add(new DictionaryEntry("ab", "y"));
        nested.add(new DictionaryEntry("abc", "z"));
        // Index 1 is "ab": afterwards "ab" stays unconverted while "abc" still gives "z". The
        // entries are now a and abc, so remove(0) takes "a", and "abc" still converts.
        nested.remove(1);
        assertEquals("ab", nested.normalize("ab"));
        assertEquals("z", nested.normalize("abc"));
        nested.remove(0);
        assertEquals("a", nested.normalize("a"));
        assertEquals("z", nested.normalize("abc"));
    }

    @Test
    public void dictionariesApplyInListOrderForTheirLanguageOnly() {
        RubyDictionary first = new RubyDictionary();
        first.file = new File("a.dic");
        first.locale = Locale.JAPANESE;
        first.add(new DictionaryEntry("主", "しゅ"));
        first.onLoaded();
        RubyDictionary second = new RubyDictionary();
        second.file = new File("b.dic");
        second.add(new DictionaryEntry("しゅ", "シュ"));
        second.onLoaded();
        manager.dictionaries.add(first);
        manager.dictionaries.add(second);
        // Conversion runs the dictionaries in list order: 主 becomes しゅ through the first, then しゅ
        // becomes シュ through the second; Locale.JAPAN applies the Japanese-tagged first one.
        assertEquals("シュよ", manager.convert("主よ", Locale.JAPAN, false));
        // For English the Japanese dictionary is skipped, so nothing reaches the form the second
        // one matches.
        assertEquals("主よ", manager.convert("主よ", Locale.ENGLISH, false));
        second.enabled = false;
        // With the second disabled, only the first step applies.
        assertEquals("しゅよ", manager.convert("主よ", Locale.JAPANESE, false));
    }
}
