package app.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.priretec.bible.BibleReaderActivity;
import com.priretec.bible.MainActivity;
import com.priretec.bible.R;
import com.priretec.dictionary.DictionaryManagerFragment;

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
import org.robolectric.shadows.ShadowLooper;

/** The dictionary manager in the reader's start drawer (J24) and the rules its list rests on. */
@RunWith(RobolectricTestRunner.class)
public class DictionaryManagerTest {
    final DictionaryManager manager = DictionaryManager.INSTANCE;

    /** The shared list is loaded once per process: a new test starts as a fresh process would. */
    @Before
    public void freshManager() {
        manager.dictionaryDir = null;
        manager.listFile = null;
        manager.dictionaries.clear();
    }

    /** The click debounce keeps its clock between tests: step past it first. */
    static void click(View view) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    static void menu(DictionaryManagerFragment fragment, int id) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(fragment.toolbar.getMenu().performIdentifierAction(id, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void createADictionaryAddAWordAndFindItAfterARestart() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();   // loads the translations the reader opens
        ActivityController<BibleReaderActivity> controller = Robolectric.buildActivity(BibleReaderActivity.class).setup();
        DictionaryManagerFragment drawer = (DictionaryManagerFragment) controller.get().fragment.dictionaryFragment;
        DictionaryListFragment list = drawer.contentFragment;
        assertEquals("Dictionary", drawer.toolbar.getTitle().toString());

        // New → properties dialog → OK
        menu(drawer, R.id.action_new);
        DictionaryPropertiesDialog properties = (DictionaryPropertiesDialog) list.getChildFragmentManager().findFragmentByTag("edit");
        properties.nameField.setText("names");
        properties.caseCheckBox.setChecked(false);
        click(((AlertDialog) properties.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(1, manager.dictionaries.size());
        Dictionary created = (Dictionary) manager.dictionaries.get(0);
        assertEquals(new File(manager.dictionaryDir, "names.dic"), created.file);
        assertEquals(1, list.recyclerView.getAdapter().getItemCount());

        // the row opens the word editor; add a word with its reading
        RecyclerView rows = list.recyclerView;
        rows.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 400, 800);
        click(rows.getChildAt(0));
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
        freshManager();
        manager.load(RuntimeEnvironment.getApplication());
        assertEquals(2, manager.dictionaries.size());
        Dictionary reloaded = (Dictionary) manager.dictionaries.get(0);
        assertTrue(reloaded instanceof RubyDictionary);
        assertFalse(reloaded.caseSensitive);
        // the reloaded words are applied, in any case since the dictionary ignores case
        assertEquals("アブラムの子", manager.convert("ABRAMの子", reloaded.locale, false));
    }

    @Test
    public void savedEntriesKeepTheirClassAndCaseSettingAndTrieRemovesOneEntry() throws Exception {
        RubyDictionary ruby = new RubyDictionary();
        ruby.file = new File("names.dic");
        ruby.setCaseSensitive(false);
        JSONObject json = ruby.toJson();
        assertEquals(RubyDictionary.class.getName(), json.getString("class"));
        assertEquals(RegexDictionary.class.getName(), new RegexDictionary(json).toJson().getString("class"));

        // the case setting read back drives the lookup, not the field initializer's default
        RubyDictionary reloaded = new RubyDictionary(json);
        reloaded.add(new DictionaryEntry("god", "神"));
        reloaded.onLoaded();
        assertEquals("神", reloaded.normalize("GOD"));

        TrieRubyDictionary trie = new TrieRubyDictionary();
        trie.add(new DictionaryEntry("ab", "x"));
        trie.add(new DictionaryEntry("cd", "y"));
        trie.remove(0);
        assertEquals(1, trie.entries.size());
        assertEquals("cd", trie.entries.get(0).from);
        assertEquals("aby", trie.normalize("abcd"));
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
        assertEquals("シュよ", manager.convert("主よ", Locale.JAPAN, false));
        assertEquals("主よ", manager.convert("主よ", Locale.ENGLISH, false));
        second.enabled = false;
        assertEquals("しゅよ", manager.convert("主よ", Locale.JAPANESE, false));
    }
}
