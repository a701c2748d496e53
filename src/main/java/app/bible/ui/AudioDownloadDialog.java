/*
 * Builds a dialog that lists the 66 Bible books for audio download, under a toolbar naming the
 * current translation. onViewCreated reads the translation name from the "name" argument and
 * titles the toolbar with it. It then fills the book list and a one-entry version spinner, and
 * swaps the list for a placeholder when the name is not the King James Version. The list adapter
 * receives this dialog, so the public fields (zip names, size labels, hasResult) are state it can
 * reach. On dismissal a RESULT_OK is sent through sendResult only if hasResult has been set to
 * true.
 */
package app.bible.ui;

import com.priretec.bible.R;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import app.bible.AudioLoader;
import app.bible.BookTitles;
import com.priretec.module.ActionClickListener;

import java.util.ArrayList;

public class AudioDownloadDialog extends BaseDialogFragment {


    /**
     * Replaced in onViewCreated only by a non-null, non-empty "name" argument. Its final value
     * also decides whether the book list or the empty placeholder is shown.
     */
    public String translationName = "King James Version"; // Default translation name
    /**
     * Starts false, so a dismissal reports nothing unless something sets this first; onDismiss
     * reads it once, as the dialog closes.
     */
    public boolean hasResult = false;

    public ListView bookListView;

    /**
     * Holds 66 entries in book order, so index = book number − 1: index 0 is "01_Genesis…", and
     * index 42 is "43_John…".
     */
    public final String[] bookZipNames = {
            "01_Genesis-KJV_Bible.zip", "02_Exodus-KJV_Bible.zip", "03_Leviticus-KJV_Bible.zip", "04_Numbers-KJV_Bible.zip",
            "05_Deuteronomy-KJV_Bible.zip", "06_Joshua-KJV_Bible.zip", "07_Judges-KJV_Bible.zip", "08_Ruth-KJV_Bible.zip",
            "09_1Samuel-KJV_Bible.zip", "10_2Samuel-KJV_Bible.zip", "11_1Kings-KJV_Bible.zip", "12_2Kings-KJV_Bible.zip",
            "13_1Chronicles-KJV_Bible.zip", "14_2Chronicles-KJV_Bible.zip", "15_Ezra-KJV_Bible.zip", "16_Nehemiah-KJV_Bible.zip",
            "17_Esther-KJV_Bible.zip", "18_Job-KJV_Bible.zip", "19_Psalms-KJV_Bible.zip", "20_Proverbs-KJV_Bible.zip",
            "21_Ecclesiastes-KJV_Bible.zip", "22_Song_of_Solomon-KJV_Bible.zip", "23_Isaiah-KJV_Bible.zip",
            "24_Jeremiah-KJV_Bible.zip", "25_Lamentations-KJV_Bible.zip", "26_Ezekiel-KJV_Bible.zip", "27_Daniel-KJV_Bible.zip",
            "28_Hosea-KJV_Bible.zip", "29_Joel-KJV_Bible.zip", "30_Amos-KJV_Bible.zip", "31_Obadiah-KJV_Bible.zip",
            "32_Jonah-KJV_Bible.zip", "33_Micah-KJV_Bible.zip", "34_Nahum-KJV_Bible.zip", "35_Habakkuk-KJV_Bible.zip",
            "36_Zephaniah-KJV_Bible.zip", "37_Haggai-KJV_Bible.zip", "38_Zechariah-KJV_Bible.zip", "39_Malachi-KJV_Bible.zip",
            "40_Matthew-KJV_Bible.zip", "41_Mark-KJV_Bible.zip", "42_Luke-KJV_Bible.zip", "43_John-KJV_Bible.zip",
            "44_Acts-KJV_Bible.zip", "45_Romans-KJV_Bible.zip", "46_1Corinthians-KJV_Bible.zip", "47_2Corinthians-KJV_Bible.zip",
            "48_Galatians-KJV_Bible.zip", "49_Ephesians-KJV_Bible.zip", "50_Philippians-KJV_Bible.zip", "51_Colossians-KJV_Bible.zip",
            "52_1Thessalonians-KJV_Bible.zip", "53_2Thessalonians-KJV_Bible.zip", "54_1Timothy-KJV_Bible.zip", "55_2Timothy-KJV_Bible.zip",
            "56_Titus-KJV_Bible.zip", "57_Philemon-KJV_Bible.zip", "58_Hebrews-KJV_Bible.zip", "59_James-KJV_Bible.zip",
            "60_1Peter-KJV_Bible.zip", "61_2Peter-KJV_Bible.zip", "62_1John-KJV_Bible.zip", "63_2John-KJV_Bible.zip",
            "64_3John-KJV_Bible.zip", "65_Jude-KJV_Bible.zip", "66_Revelation-KJV_Bible.zip"
    };

    /**
     * Uses the same ordering and length (66) as bookZipNames. For example, index 42 is the John
     * label and pairs with "43_John-KJV_Bible.zip". The inline group comments give the book
     * numbers each block covers.
     */
    public final String[] bookSizeLabels = new String[]{
            // 01-06
            "Genesis Download ZIP 53.9 MB",
            "Exodus Download ZIP 44.9 MB",
            "Leviticus Download ZIP 33.7 MB",
            "Numbers Download ZIP 46.5 MB",
            "Deuteronomy Download ZIP 39.0 MB",
            "Joshua Download ZIP 27.1 MB",
            // 07-12
            "Judges Download ZIP 26.6 MB",
            "Ruth Download ZIP 3.87 MB",
            "1 Samuel Download ZIP 34.7 MB",
            "2 Samuel Download ZIP 29.4 MB",
            "1 Kings Download ZIP 34.1 MB",
            "2 Kings Download ZIP 32.7 MB",
            // 13-18
            "1 Chronicles Download ZIP 32.5 MB",
            "2 Chronicles Download ZIP 37.7 MB",
            "Ezra Download ZIP 11.3 MB",
            "Nehemiah Download ZIP 15.6 MB",
            "Esther Download ZIP 8.46 MB",
            "Job Download ZIP 27.7 MB",
            // 19-24
            "Psalms Download ZIP 68.3 MB",
            "Proverbs Download ZIP 24.1 MB",
            "Ecclesiastes Download ZIP 8.44 MB",
            "Song of Solomon Download ZIP 3.90 MB",
            "Isaiah Download ZIP 55.0 MB",
            "Jeremiah Download ZIP 60.3 MB",
            // 25-30
            "Lamentations Download ZIP 5.22 MB",
            "Ezekiel Download ZIP 54.5 MB",
            "Daniel Download ZIP 16.9 MB",
            "Hosea Download ZIP 7.98 MB",
            "Joel Download ZIP 3.35 MB",
            "Amos Download ZIP 6.34 MB",
            // 31-36
            "Obadiah Download ZIP 1.10 MB",
            "Jonah Download ZIP 2.02 MB",
            "Micah Download ZIP 4.74 MB",
            "Nahum Download ZIP 2.01 MB",
            "Habakkuk Download ZIP 2.29 MB",
            "Zephaniah Download ZIP 2.45 MB",
            // 37-39
            "Haggai Download ZIP 1.65 MB",
            "Zechariah Download ZIP 9.26 MB",
            "Malachi Download ZIP 2.65 MB",
            // 40-45
            "Matthew Download ZIP 34.8 MB",
            "Mark Download ZIP 22.2 MB",
            "Luke Download ZIP 36.0 MB",
            "John Download ZIP 26.2 MB",
            "Acts Download ZIP 34.0 MB",
            "Romans Download ZIP 14.3 MB",
            // 46-50
            "1 Corinthians Download ZIP 15.1 MB",
            "2 Corinthians Download ZIP 9.17 MB",
            "Galatians Download ZIP 4.91 MB",
            "Ephesians ZIP 4.69 MB",
            "Philippians ZIP 3.38 MB",
            // 51-55
            "Colossians ZIP 3.36 MB",
            "1 Thessalonians ZIP 2.88 MB",
            "2 Thessalonians ZIP 1.54 MB",
            "1 Timothy ZIP 3.58 MB",
            "2 Timothy ZIP 2.64 MB",
            // 56-60
            "Titus ZIP 1.46 MB",
            "Philemon ZIP 690 KB",
            "Hebrews ZIP 10.8 MB",
            "James ZIP 3.52 MB",
            "1 Peter ZIP 3.83 MB",
            // 61-66
            "2 Peter ZIP 2.48 MB",
            "1 John ZIP 3.60 MB",
            "2 John ZIP 416 KB",
            "3 John ZIP 420 KB",
            "Jude ZIP 1.08 MB",
            "Revelation ZIP 17.6 MB"
    };



    @Override
    public int getThemeResId() {
        return R.style.FragmentDialogTheme;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself;
        // attaching here as well would add it to the parent twice.
        View view = inflater.inflate(R.layout.row_audio_download, parent, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Spinner versionSpinner = view.findViewById(R.id.version_spinner);
        bookListView = view.findViewById(R.id.book_list_view);
        Toolbar tb = view.findViewById(R.id.tool_bar);




        // With no arguments, or a missing or empty "name", the default translation name stays in
        // place.
        Bundle args = getArguments();
        if (args != null) {
            String name = args.getString("name");
            if (name != null && !name.isEmpty()) {
                translationName = name;
            }
        }
        tb.setTitle("Audio Manager for");
        tb.setSubtitle(translationName);
        tb.setNavigationOnClickListener(new ActionClickListener(5, this));

        // The comparison is exact and case-sensitive, so any other spelling counts as a different
        // translation. The list is still filled below even when it is hidden.
        if(!translationName.equals("King James Version"))
        {
            // Show the empty placeholder view
            view.findViewById(R.id.emptyElement).setVisibility(View.VISIBLE);
            // Hide list view for Bible book
            bookListView.setVisibility(View.GONE);

        }
        Context context = requireContext();
        AudioLoader loader = AudioLoader.INSTANCE;

        // Build the numbered list of book titles
        ArrayList<String> bookNamesList = new ArrayList<>();
        // Book numbers run from 1 to 66 inclusive, so list position p holds book p+1, the same
        // index used by bookZipNames and bookSizeLabels. Each entry is prefixed with its number,
        // e.g. book 3 becomes "3 " plus its localized title.
        for (int i = 1; i <= 66; i++) {
            bookNamesList.add(i + " " + BookTitles.getBookTitle(context, i));
        }


        // The adapter is handed this dialog as well as the titles, which gives it access to the
        // dialog's public fields.
        AudioListAdapter adapter = new AudioListAdapter(AudioDownloadDialog.this, getContext(), bookNamesList);
        bookListView.setAdapter(adapter);

        // Only one option: the current translation name
        ArrayList<String> versionOnlyList = new ArrayList<>();
        // The spinner gets exactly one entry, so selecting position 0 below is always in range.
        versionOnlyList.add(translationName);
        ArrayAdapter<String> singleAdapter = new ArrayAdapter<>(
                requireContext(),
                android.R.layout.simple_spinner_dropdown_item,
                versionOnlyList
        );
        versionSpinner.setAdapter(singleAdapter);
        versionSpinner.setSelection(0);

    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // The result goes out before super.onDismiss, while the fragment is still attached to its
        // host; the bundle carries no extras, only the RESULT_OK code.
        if (hasResult) {
            Bundle result = new Bundle();
            sendResult(Activity.RESULT_OK, result);
        }
        super.onDismiss(dialog);
    }
}
