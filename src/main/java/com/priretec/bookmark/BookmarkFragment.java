/*
 * Shows the stored bookmarks in a list, narrowed by the toolbar search text, and opens a tapped
 * bookmark either in the reader activity or, for other hosts, hands its verse to the parent
 * fragment as a fragment result. A multiple-choice mode, entered through toggleItemSelection and
 * left through resetSelectionAndScroll or by unchecking everything, swaps the toolbar's search
 * item for select-all, copy and delete actions. The fields query, adapter, listView and listener
 * are shared by these methods. loadBookmarks reads listView, so it needs onViewCreated to have run
 * first, and the adapter it builds gets its host from onAttach.
 */
package com.priretec.bookmark;

import view.BookmarkQueryListener;

import app.util.PathUtils;
import app.util.TextUtil;

import app.listener.DialogActionListener;
import app.listener.ForwardingDataSetObserver;

import com.priretec.module.ActionClickListener;
import com.priretec.module.MultiClickListener;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.ListFragment;

import com.priretec.bible.BibleReaderActivity;
import com.priretec.bible.MainActivity;
import com.priretec.bible.R;
import com.priretec.book.Bookmark;
import com.priretec.book.BookStore;
import com.priretec.book.Tag;
import com.priretec.book.VerseRef;

import app.bible.BibleManager;
import app.bible.BibleTranslation;

import app.bible.storage.BookmarkStore;
import app.bible.storage.Testament;
import app.bible.storage.BookReader;

import app.passages.ui.BookmarkAdapter;
import passages.BookmarkClickHandler;
import app.passages.ui.PassageHost;
import app.passages.ui.ItemLongClickListener;

import app.common.HtmlHelper;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

public class BookmarkFragment extends ListFragment implements Toolbar.OnMenuItemClickListener {

    public Toolbar toolbar;
    public SearchView searchView;
    /**
     * Current search text. It starts empty, is restored from the saved-state key "query", and is
     * split into filter terms by loadBookmarks.
     */
    public String query;
    public ListView listView;
    /**
     * Host activity, set in onAttach and cleared in onDetach. It is handed to each new adapter,
     * and onListItemClick reads the adapter's copy to pick how a bookmark is opened.
     */
    public PassageHost listener;
    public BookmarkAdapter adapter;
    /**
     * Built once per instance with this fragment and shared with every adapter loadBookmarks
     * creates.
     */
    public final BookmarkClickHandler clickHandler;

    public BookmarkFragment() {
        // Starting with an empty string rather than null lets onViewCreated and loadBookmarks call
        // isEmpty on it directly.
        query = "";
        // Mandatory empty constructor for the fragment manager to instantiate the fragment (e.g. upon screen orientation changes).
        clickHandler = new BookmarkClickHandler(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, and with it query and adapter, across configuration changes instead
        // of building a new fragment.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bookmark_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        toolbar = view.findViewById(R.id.toolbar);

        // Find and set up the search view.
        searchView = (SearchView) Objects.requireNonNull(toolbar.getMenu().findItem(R.id.nav_search).getActionView());
        // ORs the flag into the existing options, so the search field stays inline in landscape
        // instead of opening the full-screen extract editor.
        searchView.setImeOptions(searchView.getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        // When collapsed the search field is displayed as an icon (magnifying glass).
        searchView.setIconifiedByDefault(true);
        searchView.setIconified(query.isEmpty()); // Keep icon if query field is empty; expand otherwise.
        searchView.setSubmitButtonEnabled(false);
        // Add listener to process actual query input.
        searchView.setOnQueryTextListener(new BookmarkQueryListener(21, this));
        // Restore the query text.
        searchView.setQuery(query, false);
        // Set up toolbar menu.
        toolbar.setOnMenuItemClickListener(this);
        toolbar.setNavigationOnClickListener(new ActionClickListener(3, this));

        // Cached here because loadBookmarks checks listView.getAdapter() to decide whether the
        // adapter must be rebuilt.
        listView = getListView();

        getListView().setOnItemLongClickListener(new ItemLongClickListener(0, this));
        // On first creation the list is simply loaded. On recreation the saved query replaces the
        // field before refreshBookmarks pulls fresh data from the store and re-filters.
        if (savedInstanceState == null) {
            loadBookmarks();
        } else {
            // Restore query in case of Fragment recreation.
            query = savedInstanceState.getString("query");
            refreshBookmarks();
        }
    }

    /**
     * Opens the {@link BibleReaderActivity} for the selected bookmark; while a selection is open, leaves the
     * selection mode once no further items are selected.
     */
    @Override
    public final void onListItemClick(ListView parent, View view, int position, long id) {
        // CHOICE_MODE_NONE means no selection is in progress, so a tap opens the bookmark rather
        // than toggling it.
        if (getListView().getChoiceMode() == ListView.CHOICE_MODE_NONE) {
            // Opens the selected bookmark in the reader.
            BookmarkAdapter adapter = this.adapter;
            Bookmark item = adapter.getItem(position);
            PassageHost hostListener = adapter.listener;
            // Any host other than MainActivity gets the verse reference in a result keyed by this
            // class's name, and nothing is started from here.
            if (!(hostListener instanceof MainActivity)) {
                // In the reader's drawer the reader opens it (ReaderCallbacks 1).
                Bundle result = new Bundle();
                result.putSerializable("verse", item.position);
                getParentFragmentManager().setFragmentResult(BookmarkFragment.class.getName(), result);
                return;
            }
            if (hostListener != null) {
                Activity activity = (MainActivity) hostListener;
                VerseRef ref = item.position;
                // The testament is derived from the book id, then the shared BibleManager is
                // positioned on that book, chapter and verse before the reader is started with
                // request code 3.
                Testament testament = BookReader.testamentOf(ref.bookId);
                BibleManager manager = BibleManager.instance;
                manager.setPosition(testament, ref.bookId, ref.chapterIndex, ref.verseIndex);
                manager.testament = testament;
                activity.startActivityForResult(new Intent(activity, BibleReaderActivity.class), 3);
            }
        } else {
            // In multiple-choice mode the ListView has already toggled the tapped row before this
            // callback, so a count of 0 means the last checked row was just unchecked.
            if (parent.getCheckedItemCount() == 0) {
                // Everything deselected, hence, deactivate multiple selection process.
                getListView().setChoiceMode(ListView.CHOICE_MODE_NONE);
                updateToolbar();
            }
            updateToolbar();
        }
    }

    /**
     * Turns off any multiple selection (i.e. checked items) in the display and readjusts the list to the previous
     * scroll position.
     * <p>
     * If no multiple selection was active, nothing is done (i.e. "no-op").
     */
    public final void resetSelectionAndScroll() {
        if (!isMultiChoiceActive()) {
            return;
        }

        // Clears the checked positions before leaving multiple-choice mode, so no stale checks
        // remain if the mode is entered again.
        getListView().clearChoices();
        getListView().setChoiceMode(ListView.CHOICE_MODE_NONE);
        updateToolbar();
        // Retain top view position (there may be no child).
        View childView = getListView().getChildAt(0);
        if (childView == null) {
            return; // "no-op", but notice multiple selection already stopped
        }
        // Position and offset are read before setAdapter, which resets the scroll. For example,
        // first visible row 12 with its top at 30 px and a list padding of 8 px gives
        // setSelectionFromTop(12, 22).
        int listPosition = getListView().getFirstVisiblePosition();
        // Compute the top offset of the first visible child, relative to the list padding.
        int top = childView.getTop();
        int absTop = top - getListView().getPaddingTop();
        // Re-set the adapter and readjust to the previous position.
        // Setting the adapter again redraws rows without checked state but resets the scroll,
        // hence position and offset are read beforehand.
        getListView().setAdapter(adapter);
        getListView().setSelectionFromTop(listPosition, absTop);
    }

    public final boolean isMultiChoiceActive() {
        // Before the view exists or after it is destroyed there is no list to query, so this
        // reports no selection instead of calling getListView.
        if (getView() == null) {
            return false;
        }
        return getListView().getChoiceMode() == ListView.CHOICE_MODE_MULTIPLE;
    }

    /**
     * Creates the adapter if needed and lists the bookmarks matching the current query.
     */
    public final void loadBookmarks() {
        // Create the adapter in case it is not created (yet) or no longer set on the list.
        if (adapter == null || listView.getAdapter() == null) {
            // The adapter starts from the full store list. The host and click handler passed here
            // are the ones current at creation time.
            adapter = new BookmarkAdapter(requireContext(), BookmarkStore.instance.getBookmarks(), listener, clickHandler);
            setListAdapter(adapter);
            adapter.registerDataSetObserver(new ForwardingDataSetObserver(4, this));
        }
        // An empty query passes an empty term list to applyFilter. Otherwise the query is split by
        // TextUtil.splitNames and the resulting terms are used.
        String q = query;
        ArrayList list = new ArrayList();
        if (!q.isEmpty()) {
            list = TextUtil.splitNames(q,false);
        }
        adapter.applyFilter(list, false);
    }

    /**
     * Swaps the adapter's full list for a fresh copy from the store and notifies, then
     * loadBookmarks re-applies the current query. With no adapter yet, loadBookmarks creates one.
     */
    public final void refreshBookmarks() {
        if (adapter != null) {
            adapter.allItems = BookmarkStore.instance.getBookmarks();
            adapter.notifyDataSetChanged();
        }
        loadBookmarks();
    }

    /**
     * Toggles the isChecked state of the given position.
     */
    public final void toggleItemSelection(int position) {
        // The mode is switched first because ListView ignores setItemChecked while in
        // CHOICE_MODE_NONE.
        getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        updateToolbar();
        // Inverts the row's current checked state, so calling twice on the same position restores
        // it.
        getListView().setItemChecked(position, (!getListView().isItemChecked(position)));
        updateToolbar();
    }

    public final void updateToolbar() {
        // The toolbar is only assigned in onViewCreated. Calls before that return without touching
        // the menu.
        if (toolbar == null) {
            return;
        }
        // Menu changes based on whether items are selected.
        int selectionCount = getListView().getCheckedItemCount();
        // With nothing checked only search is shown. With any row checked, select-all, copy and
        // delete are shown and search is hidden.
        toolbar.getMenu().findItem(R.id.nav_search).setVisible(selectionCount == 0);
        toolbar.getMenu().findItem(R.id.nav_select_all).setVisible(selectionCount > 0);
        toolbar.getMenu().findItem(R.id.nav_copy).setVisible(selectionCount > 0);
        toolbar.getMenu().findItem(R.id.nav_delete_bookmark).setVisible(selectionCount > 0);

        CharSequence prev_title = toolbar.getTitle();
        // The title shows either the bookmarks label or a value built from the checked count. The
        // subtitle is only refreshed with the adapter's row count when nothing is checked, so
        // adapter must be set by then.
        toolbar.setTitle(selectionCount == 0 ? getString(R.string.title_bookmarks) : PathUtils.concat(selectionCount, ""));
        if (selectionCount == 0) {
            toolbar.setSubtitle("" + adapter.getCount());
        }
        // The shake runs only when the title text actually changes, for example going from 2 to 3
        // checked rows. The toolbar's first child is taken as the title TextView.
        if (prev_title != null && !toolbar.getTitle().equals(prev_title)) {
            TextView tv = (TextView) toolbar.getChildAt(0);
            Animation shake = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
            tv.startAnimation(shake);
        }
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.nav_select_all:
                if (getListAdapter() != null) {
                    // Checks every adapter position. This only takes effect while the list is
                    // already in multiple-choice mode.
                    for (int idx = 0; idx < getListAdapter().getCount(); idx++) {
                        getListView().setItemChecked(idx, true);
                    }
                    updateToolbar();
                }
                return true;

            case R.id.nav_copy:
                StringBuilder sb = new StringBuilder();
                // The sparse array can hold positions that were unchecked again with a false
                // value, hence the value test below.
                SparseBooleanArray checked = getListView().getCheckedItemPositions();
                for (int i = 0; i < checked.size(); i++) {
                    int key = checked.keyAt(i);
                    boolean value = checked.get(key);
                    if (value) {
                        Bookmark b = adapter.getItem(key);
                        // Chapter and verse are zero-based in VerseRef, so chapterIndex 2 and
                        // verseIndex 15 produce " 3:16" inside a colored font tag.
                        String header = String.format(Locale.US, "<font color='#33aaff'>%2d:%2d</font>"
                                ,b.position.chapterIndex + 1
                                ,b.position.verseIndex+1);
                        StringBuilder s = new StringBuilder();
                        s.append(HtmlHelper.toPlainText("<b>"+b.position.note+"</b> "+header, true));
                        s.append('\n');
                        // Uses the translation's display name when the version id is found,
                        // otherwise falls back to the raw version id, and writes nothing when that
                        // is null.
                        BibleTranslation translation = BibleManager.instance.bibleList.findTranslation(b.versionId);
                        if (translation != null) {
                            String name = BibleTranslation.translationName(translation.translationId);
                            s.append(name);
                            s.append('\n');
                        } else if (b.versionId != null) {
                            s.append(b.versionId);
                            s.append('\n');
                        }
                        String txt = HtmlHelper.toPlainText(b.position.getText().trim(), true);
                        // Strips "##" and "&&" sequences from the verse text after HTML is
                        // converted to plain text.
                        s.append(txt.replaceAll("##","").replaceAll("&&",""));
                        s.append('\n');
                        if (b.tag != 0) {
                            ArrayList<Tag> tags = BookmarkStore.instance.getBookmarkTags();
                            for (Tag tag : tags) {
                                // Tags are a bitmask indexed from id 1. Tag id 3 maps to bit value
                                // 4, so a bookmark tag of 5 (binary 101) lists tags 1 and 3, each
                                // wrapped in pipes.
                                long t = 1L << (int) (tag.id - 1L);
                                if ((b.tag & t) != 0) {
                                    s.append('|');
                                    s.append(tag.name);
                                    s.append('|');
                                }
                            }
                            s.append('\n');
                        }
                        sb.append(s.toString());
                        // Each entry is followed by an empty line. The final newline is trimmed
                        // after the loop.
                        sb.append('\n');
                    }
                }
                if (sb.length()>0) {
                    sb.setLength(sb.length()-1);
                }
                Context ctx = requireContext();
                if (BookStore.copyToClipboard(ctx, sb.toString())) {
                    String msg = ctx.getString(android.R.string.copy) + "\n" + sb;
                    // When the copied text exceeds 2000 characters, the toast message is cut to
                    // its first 2000 characters and "..." is appended.
                    if (sb.length()>2000) {
                        msg = msg.substring(0,2000) + "...";
                    }
                    Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
                }
                updateToolbar();
                return true;

            case R.id.nav_move_to_tag:
                // List each distinct note once, remembering the position of its first bookmark.
                AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                ArrayList<String> tags = new ArrayList<>();
                ArrayList<Integer> tagPos = new ArrayList<>();
                // tagPos stays parallel to tags. For notes A, B, A at positions 0, 1 and 2, tags
                // becomes [A, B] and tagPos [0, 1], and the list is handed to the dialog's click
                // listener.
                for (int i=0;i<adapter.getCount();i++) {
                    Bookmark b = adapter.getItem(i);
                    if (!tags.contains(b.position.note)) {
                        tagPos.add(i);
                        tags.add(b.position.note);
                    }
                }
                ArrayAdapter<String> tagAdapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, tags);
                builder.setTitle(R.string.entry_select_bookmark); //Select bookmark list
                builder.setAdapter(tagAdapter, new MultiClickListener(1, this, tagPos));
                AlertDialog dialog = builder.create();
                HtmlHelper.styleDialog(dialog);
                dialog.show();
                return true;

            case R.id.nav_delete_bookmark:
                // Asks for confirmation first. Cancel just closes the dialog, and only the
                // positive button runs DialogActionListener with code 2.
                new AlertDialog.Builder(getContext())
                    .setTitle(R.string.bookmark_list_delete_verb)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setMessage(TextUtil.toSpannedHtml(String.format(getString(R.string.bookmark_list_delete_confirm), getString(R.string.bookmark_list_delete_name))))
                    .setNegativeButton( android.R.string.cancel, null)
                    .setPositiveButton( getString(R.string.entry_edit_delete), new DialogActionListener(2, this))
                .show();
                return true;

            default:
                return false;
        }
    }

    /**
     * Requires the host to implement {@link PassageHost}.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement PassageHost fails attachment with a RuntimeException, so
        // listener is never left unset while attached.
        if (context instanceof PassageHost) {
            listener = (PassageHost)context;
        } else {
            throw new RuntimeException(context + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if (searchView != null) {
            // Saves the text currently in the search view, not the query field. With no search
            // view nothing is saved under "query".
            savedInstanceState.putString("query", searchView.getQuery().toString());
        }
    }
}
