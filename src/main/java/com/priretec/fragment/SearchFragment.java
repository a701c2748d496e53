/*
 * Hosts the Bible text search screen as a list of matching verses, with a query box, a translation
 * spinner, a three-entry type spinner and a case-sensitivity box. Views are bound in
 * onViewCreated, and onResume then restores spinner, panel and checkbox state from the activity's
 * private preferences before loadBibles fills the translation spinner. onPause writes the same
 * keys back through savePreferences, which also cancels any running searchTask. search() swaps in
 * a new result list and adapter. Tapping a row moves the shared BibleManager to that verse and
 * switches the host activity from this fragment to its reader fragment.
 */
package com.priretec.fragment;

import app.util.ColorSpinnerAdapter;
import app.util.FileUtils2;
import app.util.Logger;
import app.util.TextUtil;

import app.listener.TaskRunner;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.ListFragment;

import com.priretec.bible.BibleSearchActivity;
import com.priretec.bible.R;
import com.priretec.book.VerseRef;
import com.priretec.module.SelectionListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import app.common.HtmlHelper;

import app.ui.SuggestionAdapter;

import app.bible.BibleManager;
import app.bible.BibleTranslation;
import app.bible.SearchResultAdapter;

import app.bible.storage.Testament;
import app.bible.storage.BookReader;
import app.bible.storage.WordlistLoader;

import app.dictionary.DictionaryEntry;
import app.dictionary.RubyDictionary;
import app.dictionary.SearchTextWatcher;
import app.dictionary.Dictionary;

import app.reader2.Marker;
import app.reader2.SearchClickListener;
import app.reader2.SearchEditorActionListener;

public class SearchFragment extends ListFragment {
	
	public View optionsPanel;
	public TextView resultCountView;
	public ImageButton prevButton, nextButton;
	public ImageButton optionsToggleButton;
	public Spinner bibleSpinner;
	public Spinner typeSpinner;
	public AutoCompleteTextView queryView;
	public CheckBox caseSensitiveBox;
	/**
	 * Filled in loadBibles by splitting the "selectedVersions2" preference on tabs, and written
	 * back tab-joined in savePreferences; search() hands this same list to the adapter as
	 * noteKeys.
	 */
	public final ArrayList selectedVersions = new ArrayList();
	
	public Marker listener;
	public ArrayList bibles;
	/**
	 * search() replaces this reference together with the list adapter, so row positions in
	 * onListItemClick always index the list that is on screen.
	 */
	public ArrayList results = new ArrayList();
	/**
	 * Printed as the second number of the search_count message, after results.size().
	 */
	public long totalCount = 0;
	/**
	 * savePreferences calls cancel(false) on it and clears it, so each pause stops a pending
	 * search; with false, a running doInBackground is not interrupted, but AsyncTask then skips
	 * onPostExecute.
	 */
	public AsyncTask searchTask;
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_search, container, false);
	}
	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		resultCountView = view.findViewById(R.id.result_count);
		
		caseSensitiveBox = view.findViewById(R.id.checkbox_case_sensitive);
		bibleSpinner = view.findViewById(R.id.spinner_bible);
		
		Context ctx = requireContext();
		// The position in this spinner is what is stored under "selectedBibleType", so saved
		// values depend on the order name, description, note.
		ArrayAdapter spinnerAdapter = new ColorSpinnerAdapter(ctx);
		spinnerAdapter.setDropDownViewResource(R.layout.item_spinner_dropdown);
		spinnerAdapter.add(getResources().getString(R.string.name));
		spinnerAdapter.add(getResources().getString(R.string.description));
		spinnerAdapter.add(getResources().getString(R.string.note));
		typeSpinner = view.findViewById(R.id.spinner_type);
		typeSpinner.setAdapter(spinnerAdapter);
		
		queryView = view.findViewById(R.id.query_input);
		queryView.setSingleLine(true);
		queryView.setOnEditorActionListener(new SearchEditorActionListener(this));
		// A threshold of 1 lets suggestions appear after the first typed character.
		queryView.setThreshold(1);
		queryView.addTextChangedListener(new SearchTextWatcher(this,1));
		
		prevButton = view.findViewById(R.id.btn_prev);
		// All four buttons share SearchClickListener and are told apart only by the code passed
		// with the fragment (0 to 3).
		prevButton.setOnClickListener(new SearchClickListener(this,0));
		nextButton = view.findViewById(R.id.btn_next);
		nextButton.setOnClickListener(new SearchClickListener(this,1));
		optionsPanel = view.findViewById(R.id.search_ui_fragments);
		
		ImageButton closeButton = view.findViewById(R.id.btn_close);
		closeButton.setOnClickListener(new SearchClickListener(this,2));
		
		optionsToggleButton = view.findViewById(R.id.btn_options_toggle);
		optionsToggleButton.setOnClickListener(new SearchClickListener(this,3));
		
		SearchResultAdapter adapter = new SearchResultAdapter(requireActivity(),results);
		setListAdapter(adapter);
		// bibleSpinner has no adapter yet at this point, so getSelectedItem returns null and
		// updateResultCount leaves the text unchanged until loadBibles runs from onResume.
		updateResultCount();
		
		// Only on first creation is the soft keyboard forced open; a recreated view leaves the
		// window's input mode alone.
		if (savedInstanceState == null) {
			Window window = requireActivity().getWindow();
			window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		}
	}
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The retained instance keeps results, bibles and searchTask across configuration changes,
		// while onViewCreated rebinds the new views to them.
		setRetainInstance(true);
	}
	@Override
	public final void onResume() {
		super.onResume();
		SharedPreferences p = requireActivity().getPreferences(Context.MODE_PRIVATE);
		
		// With no saved value the panel is shown; any value other than GONE, INVISIBLE included,
		// gets the up arrow.
		int optionVisible = p.getInt("optionVisibility",View.VISIBLE);
		optionsToggleButton.setImageResource(optionVisible != View.GONE ? android.R.drawable.arrow_up_float: android.R.drawable.arrow_down_float);
		optionsPanel.setVisibility(optionVisible);
		
		// Default 2 selects the third entry (note); the false argument sets it without animation.
		int type = p.getInt("selectedBibleType",2);
		typeSpinner.setSelection(type,false);
		
		caseSensitiveBox.setChecked(p.getBoolean("caseSensitive",false));
		
		// Runs on every resume so the spinner reflects the translations available now.
		loadBibles();
	}
	@Override
	public final void onAttach(Context context) {
		super.onAttach(context);
		try {
			// If the host is not a Marker, the cast failure is only logged and listener keeps its
			// previous value, so onListItemClick does nothing while it is null.
			this.listener = (Marker) context;
		}
		catch(ClassCastException ec) {
			Logger.log(this,context + " must implement SearchEventListener");
		}
	}
	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			this.listener = (Marker) activity;
		}
		catch(ClassCastException ec) {
			Logger.log(this,activity + " must implement SearchEventListener");
		}
	}
	@Override
	public final void onDestroy() {
		// Empties the list shared with the adapter so its rows are released with the fragment.
		results.clear();
		System.gc();
		super.onDestroy();
	}
	@Override
	public final void onPause() {
		super.onPause();
		savePreferences();
	}
	
	/**
	 * Rebuilds the translation spinner from BibleManager, keeping only translations whose
	 * isAvailable() is true, reselects the saved one, and reloads selectedVersions.
	 */
	public final void loadBibles() {
		SharedPreferences p = requireActivity().getPreferences(Context.MODE_PRIVATE);
		// Holds the spinner's display text saved by savePreferences, so it is compared with
		// translation names, not ids.
		String preferredId = p.getString("selectedBibleId", "");
		
		bibles = BibleManager.INSTANCE.getBibleList(requireContext()).items;
		Context ctx = requireContext();
		
		int selectedPos = 0;
		ArrayAdapter spinnerAdapter = new ColorSpinnerAdapter(ctx);
		spinnerAdapter.setDropDownViewResource(R.layout.item_spinner_dropdown);
		
		for(BibleTranslation bible : (ArrayList<BibleTranslation>) bibles) {
			String transId = bible.translationId;
			if (!bible.isAvailable()) continue;
			String n = BibleTranslation.translationName(transId);
			// selectedPos is the adapter count before adding, so skipped translations shift
			// positions; with [A unavailable, B, C] and C saved, selectedPos is 1.
			if (n.equals(preferredId)) selectedPos = spinnerAdapter.getCount();
			spinnerAdapter.add(n);
		}
		
		// Removing the listener before swapping the adapter and setting the selection keeps these
		// programmatic changes from reaching SelectionListener; it is attached again afterwards.
		bibleSpinner.setOnItemSelectedListener(null);
		bibleSpinner.setAdapter(spinnerAdapter);
		bibleSpinner.setSelection(selectedPos,false);
		bibleSpinner.setOnItemSelectedListener(new SelectionListener(this,2));
		updateResultCount();
		
		String latestVersions = p.getString("selectedVersions2", "");
		selectedVersions.clear();
		
		// The empty check matters because splitting "" yields one empty element, which would add a
		// blank version.
		if (!latestVersions.isEmpty()) {
			Collections.addAll(selectedVersions,latestVersions.split("\t"));
		}
	}
	/**
	 * Loads the translation's word list once and caches it in bible.paths, first from the asset
	 * "wordlist_<id>.txt" and, if that read throws, from a UTF-16 wordlist.txt in the
	 * translation's folder. Either way the words back a SuggestionAdapter that uses the old
	 * testament's locale.
	 */
	public final SuggestionAdapter createWordAdapter(BibleTranslation bible) {
		Context ctx = getContext();
		FragmentActivity activity = getActivity();
		String transId = bible.translationId;
		String[] paths = bible.paths;
		
		if (paths == null) {
			paths = bible.paths;
			
			if (paths == null) {
				AssetManager am = ctx.getAssets();
				try {
					bible.paths = WordlistLoader.readWordlistText(am,"wordlist_" + transId + ".txt").split("\n");
					
					// For "cuv" every word that the shared dictionary finds gets "\t" plus the
					// entry's to field appended; a word where find returns -1 stays as it was.
					if (transId.equals("cuv")) {
						
						for (int wx = 0,end = bible.paths.length;wx < end;wx++) {
							String word = bible.paths[wx];
							// The dictionary is created and loaded from cedict.txt on first need,
							// then reused through the static BookReader.translator.
							if (BookReader.translator == null) {
								BookReader.translator = new RubyDictionary();
								BookReader.translator.loadAsset(ctx,"cedict.txt");
							}
							Dictionary dictionary = BookReader.translator;
							int index = dictionary.find(word);
							DictionaryEntry de;
							if (index == -1) {
								de = null;
							}
							else {
								de = (DictionaryEntry) dictionary.entries.get(index);
							}
							
							if (de != null) {
								bible.paths[wx] += "\t" + de.to;
							}
						}
					}
					
				}
				catch(IOException e) {
					try {
						File file = bible.directory;
						
						// Without a directory, the folder is taken as the parent of the new
						// testament's title path.
						if (file == null) {
							String path = bible.newTestament.title;
							file = new File(path).getParentFile();
						}
						
						// When no folder exists the failure is only logged, so bible.paths stays
						// null and the adapter below receives null.
						if (file == null || !file.isDirectory()) {
							Logger.log(bible,"This word list doesn't exist:" + transId);
						}
						else {
							File f = new File(file,"wordlist.txt");
							paths = FileUtils2.readUtf16Text(f).split("\n");
							bible.paths = paths;
						}
					}
					catch(IOException e2) {
						e2.printStackTrace();
						Toast.makeText(ctx,e2.getMessage(),Toast.LENGTH_LONG).show();
					}
				}
				
				if (bible.paths != null) {
					Logger.log(bible,"Wordlist item count:" + bible.paths.length);
				}
			}
		}
		
		
		// bible.oldTestament and its state must be non-null here, since the locale is read from
		// them.
		SuggestionAdapter adapter = new SuggestionAdapter(activity,bible.paths);
		adapter.locale = bible.oldTestament.state.locale;
		return adapter;
	}
	@Override
	public final void onListItemClick(ListView l,View v,int position,long id) {
		Marker listener = this.listener;
		if (listener != null) {
			// The position is used directly as an index into results, so the adapter must be
			// backed by this same list.
			VerseRef vr = (VerseRef) results.get(position);
			BibleSearchActivity activity = (BibleSearchActivity) listener;
			
			// pendingNavigation makes taps do nothing while the delayed first open is queued.
			if (HtmlHelper.allowClick() && !activity.pendingNavigation) {
				try {
					int bookNumber = vr.bookId;
					// The testament is resolved from the book number so that the position and
					// manager.testament both point to the tapped book.
					Testament book = BookReader.testamentOf(bookNumber);
					BibleManager manager = BibleManager.INSTANCE;
					manager.setPosition(book,bookNumber,vr.chapterIndex,vr.verseIndex);
					manager.testament = book;
					// Saving preferences also cancels any running search before the fragments are
					// switched.
					activity.searchFragment.savePreferences();
					activity.searchFragment.hideKeyboard();
					
					// With no reader fragment, the position is still stored in BibleManager but
					// nothing is shown.
					if (activity.fragment != null) {
						if (HtmlHelper.fullscreen || activity.systemUiHidden) {
							// immersive sticky full screen with hidden navigation
							activity.getWindow().getDecorView().setSystemUiVisibility(5894);
							HtmlHelper.fullscreen = true;
						}
						BibleReaderFragment reader = activity.fragment;
						reader.bookChooser.setBook(bookNumber);
						reader.bookChooser.refresh();
						
						FragmentManager fragmentManager = activity.getSupportFragmentManager();
						FragmentTransaction transaction = fragmentManager.beginTransaction();
						// Fades apply to entering and leaving only; the zeros mean no animation
						// when popping from the back stack.
						transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, 0, 0);
						transaction.show(activity.fragment);
						transaction.hide(activity.searchFragment);
						transaction.commit();
						
						// While searchEnabled is set, the verse is opened through TaskRunner code
						// 4 posted 500 ms later, with pendingNavigation set meanwhile and
						// searchEnabled cleared, so later taps call showVerse at once.
						if (activity.searchEnabled) {
							activity.pendingNavigation = true;
							new Handler().postDelayed(new TaskRunner(4,activity,vr),500);
							activity.searchEnabled = false;
						}
						else {
							activity.fragment.showVerse(vr);
						}
					}
				}
				catch(Exception e) {
					// Any failure is printed, logged and toasted, and the fragments stay as they
					// were at that point.
					e.printStackTrace();
					Logger.log(activity,e.getMessage());
					Toast.makeText(activity,e.getMessage(),Toast.LENGTH_LONG).show();
				}
			}
		}
	}
	
	/**
	 * Maps the spinner's text back to a translation through bibleList.indexOfName; a null
	 * selection gives 0, and a name that is not found (-1) is raised to 0 by Math.max, so the
	 * first entry of bibles is used.
	 */
	public final BibleTranslation getSelectedBible() {
		if (bibles == null || bibles.isEmpty()) loadBibles();
		
		Object selectedItem = bibleSpinner.getSelectedItem();
		int ix = selectedItem != null ? BibleManager.INSTANCE.bibleList.indexOfName(selectedItem.toString()) : 0;
		
		BibleTranslation bible = (BibleTranslation) bibles.get(Math.max(0,ix));
		bible.fillMissingTestament();
		return bible;
	}
	public final void hideKeyboard() {
		// Skipped when detached or without an activity, because the input method service and
		// window come from the activity.
		if (!this.isDetached() && this.getActivity() != null) {
			((InputMethodManager) this.getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(queryView.getWindowToken(),0);
			this.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		}
	}
	/**
	 * Does nothing until the spinner has a selection. With 3 results and totalCount 120,
	 * search_count is formatted with 3 and 120; with none it shows no_result, a colon and the
	 * translation name.
	 */
	public final void updateResultCount() {
		if (bibleSpinner.getSelectedItem() != null) {
			String msg = bibleSpinner.getSelectedItem().toString();
			
			if (!results.isEmpty()) {
				msg = String.format(
						getResources().getString(R.string.search_count),
						results.size(),totalCount
				);
			}
			else {
				msg = getResources().getString(R.string.no_result) + ": " + msg;
			}
			
			resultCountView.setText(msg);
		}
	}
	/**
	 * Writes all screen state in one editor and commits with apply(), which saves asynchronously.
	 */
	public final void savePreferences() {
		SharedPreferences p = requireActivity().getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = p.edit();
		int type = typeSpinner.getSelectedItemPosition();
		editor.putInt("selectedBibleType",type);
		editor.putInt("optionVisibility",optionsPanel.getVisibility());
		if (bibleSpinner.getSelectedItem() != null) {
			editor.putString("selectedBibleId",bibleSpinner.getSelectedItem().toString());
		}
		
		editor.putString("selectedVersions2",TextUtil.joinWithTabs(selectedVersions));
		editor.putBoolean("caseSensitive",caseSensitiveBox.isChecked());
		
		editor.apply();
		if (searchTask != null) {
			searchTask.cancel(false);
			searchTask = null;
		}
	}
	public final void search(ArrayList results) {
		// Returns early when not attached, since the adapter needs the activity.
		if (getActivity() == null) return;
		
		String query = queryView.getText().toString();
		// The checkbox state is passed to splitNames, so the terms are split according to case
		// sensitivity.
		ArrayList searchTerms = TextUtil.splitNames(query,caseSensitiveBox.isChecked());
		
		this.results = (results);
		
		SearchResultAdapter adapter = new SearchResultAdapter(getActivity(),results);
		
		adapter.noteKeys = selectedVersions;
		// getSelectedBible can call loadBibles when bibles is empty, which rebuilds the spinner
		// adapter.
		adapter.translation = getSelectedBible();
		boolean caseSensitive = caseSensitiveBox.isChecked();
		adapter.searchTerms = searchTerms;
		adapter.ignoreCase = caseSensitive;
		
		setListAdapter(adapter);
		updateResultCount();
	}
}
