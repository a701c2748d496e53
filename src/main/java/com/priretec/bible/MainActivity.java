/*
 * Home screen that shows one card per testament with its current bookmark, and drawers for
 * bookmarks and reading plans. On create it loads reading plans from SQLite into the shared
 * ReadingPlanRepository, falling back to default plans, loads the bibles into the shared
 * BibleManager and fills both cards. Child screens return through onActivityResult, which saves or
 * restores bookmarks and refreshes any open drawer fragments. Plan changes only set
 * readingPlanDirty, and onPause then rewrites both plan tables and the selected index in one pass.
 */
package com.priretec.bible;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.DrawerBackCallback;
import androidx.recyclerview.widget.RecyclerView;

import app.bible.AlreadyInitializedException;
import app.bible.BibleManager;
import app.bible.DrawerBackKeyListener;
import app.bible.DrawerListener;
import app.bible.MenuClickListener;
import app.bible.storage.Testament;
import app.bible.ui.AboutDialogFragment;
import app.bible.ui.HelpFragment;
import app.common.BaseActivity;
import app.common.HtmlHelper;
import app.passages.ui.PassageHost;
import app.player.AudioPlayer;
import app.reading.PlanDatabaseHelper;
import app.reading.ReaderHost;
import app.reading.ReadingPlan;
import app.reading.ReadingPlanRepository;
import app.reading.ReadingPosition;
import app.util.Logger;
import app.util.MailLauncher;
import app.util.StringHelper;
import app.view.Holder;

import com.priretec.book.Book;
import com.priretec.book.BookLibrary;
import com.priretec.book.Bookmark;
import com.priretec.book.ColorSettingsManager;
import com.priretec.bookmark.BookmarkFragment;
import com.priretec.reading.ReadingPlanFragment;
import com.priretec.widget.BadgeButton;

import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class MainActivity extends BaseActivity implements ReaderHost, PassageHost {
    /**
     * Static reference to the BibleManager singleton, the same instance BibleReaderActivity saves
     * bookmarks from; the chosen testament and bookmarks live there, not in this activity.
     */
    public static final BibleManager bibleManager = BibleManager.INSTANCE;
    public BibleItemView oldTestamentItem;
    public BibleItemView newTestamentItem;
    public BadgeButton badgeButton;
    public DrawerLayout drawerLayout;
    /**
     * Set by onPlanSelect; onPause writes the plans to the database only while it is true and then
     * clears it.
     */
    public boolean readingPlanDirty = false;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // setRequestedOrientation
        {
            SharedPreferences preferences = BibleManager.getPreferences(this);
            // The stored orientation is reapplied on every result, as in onCreate, with
            // UNSPECIFIED when none is stored.
            int orientation = preferences.getInt("screenOrientation", ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            this.setRequestedOrientation(orientation);
        }

        switch (requestCode) {
            case 1:
            case 2:
                // Request codes 1 and 2 save bookmarks only on RESULT_OK; with no break they then
                // fall into case 3 and reload the bible display whatever the result.
                if (resultCode == Activity.RESULT_OK) {
                    SharedPreferences preferences = this.getSharedPreferences("bible", Context.MODE_PRIVATE);
                    try {
                        bibleManager.saveBookmarks(preferences);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            case 3:
                // Trigger Reloading the Bible.
                this.reloadBible();
        }

        {
            // The reading plan and bookmark fragments exist only after their drawers were first
            // opened, so each refresh is skipped while the lookup returns null.
            ReadingPlanFragment fragment = (ReadingPlanFragment) this.getSupportFragmentManager().findFragmentByTag(ReadingPlanFragment.TAG);
            if (fragment != null) {
                RecyclerView.Adapter adapter = fragment.recyclerView.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }

        {
            BookmarkFragment fragment = findBookmarkFragment();
            if (fragment != null) {
                fragment.refreshBookmarks();
            }
        }

        // Results with a null intent are not passed to the base class.
        if (data != null)
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            int flags = intent.getFlags();
            // An intent that brought an existing task to the front finishes this new instance
            // before any layout or loading happens.
            if ((flags & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
                this.finish();
                return;
            }
        }

        this.setContentView(R.layout.activity_main);

        try {
            ColorSettingsManager colorSettingsManager = ColorSettingsManager.INSTANCE;
            // A color settings failure is shown as a toast and startup goes on.
            colorSettingsManager.loadSettings(this);
        } catch (Exception e) {
            Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
        }

        this.drawerLayout = this.findViewById(R.id.drawer_layout);
        this.drawerLayout.addDrawerListener(new DrawerListener(0, this));

        // lock drawer
        if (savedInstanceState == null) {
            // Only a fresh start locks the drawer closed; a recreated activity skips this.
            this.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }

        final DrawerLayout drawerLayout = this.drawerLayout;
        drawerLayout.setOnKeyListener(new DrawerBackKeyListener(this));

        {
            SharedPreferences preferences = BibleManager.getPreferences(this);
            int orientation = preferences.getInt("screenOrientation", ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            this.setRequestedOrientation(orientation);
        }

        AudioPlayer.stopping = false;
        Logger.DEBUG = false;

        if (this.getSupportActionBar() != null) {
            ActionBar supportActionBar = this.getSupportActionBar();
            supportActionBar.hide();
        }

        // The version name is appended through the setTitle override below, which needs the layout
        // set above.
        this.setTitle(this.getTitle() + " " + MailLauncher.getVersionName(this));

        this.oldTestamentItem = this.findViewById(R.id.bible_old_testament);
        // The listener lands on the card's inner layout, since BibleItemView redirects
        // setOnClickListener; the cards use codes 0 and 1 and the menu views below use 2 to 6.
        this.oldTestamentItem.setOnClickListener(new MenuClickListener(this, 0));

        this.newTestamentItem = this.findViewById(R.id.bible_new_testament);
        this.newTestamentItem.setOnClickListener(new MenuClickListener(this, 1));

        this.badgeButton = this.findViewById(R.id.badge_button);
        ReadingPlanRepository repository = ReadingPlanRepository.instance;
        // The repository outlives the activity, so plans are read from storage only while it holds
        // none; a recreated activity reuses the loaded list.
        if (repository.contents.isEmpty()) {
            SharedPreferences sharedPreferences = this.getSharedPreferences("reading_plan", Context.MODE_PRIVATE);
            // The stored selection replaces the repository default and is range-checked once
            // loading ends.
            repository.selectedIndex = sharedPreferences.getInt("selectedReadingPlanIndex", repository.selectedIndex);

            {
                Holder configuration = new Holder(28);
                // The plan database helper is created lazily in the holder, then closed and
                // cleared once the query is done.
                if (configuration.value == null) {
                    configuration.value = new PlanDatabaseHelper(configuration, this);
                }

                ArrayList<ReadingPlan> readingPlans = new ArrayList<>();

                // query
                PlanDatabaseHelper helper = (PlanDatabaseHelper) configuration.value;
                SQLiteDatabase database = helper.getReadableDatabase();
                database.beginTransaction();
                Cursor cursor = database.query("reading_plan_contents",
                        new String[]{"title", "description", "days", "start_date"},
                        null, null, null, null, null);
                // Plans get running ids 1, 2, 3 in cursor order, matching the sequential _id
                // values onPause writes, so the second row reads the items whose items_id is 2.
                for (int id = 1; cursor.moveToNext(); id++) {
                    Calendar calendar;
                    ReadingPlan plan = new ReadingPlan();
                    plan.title = cursor.getString(0);
                    plan.description = cursor.getString(1);
                    plan.setDays(cursor.getInt(2));
                    calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(cursor.getLong(3));
                    plan.startDate = calendar.getTimeInMillis();

                    {
                        // Items are matched to the current plan through the items_id column and
                        // that running id.
                        Cursor cursor1 = database.query("reading_plan_items", new String[]{
                                        "day",
                                        "book_id",
                                        "chapter_index",
                                        "start_verse_index",
                                        "end_verse_index",
                                        "checked",
                                        "items_id",
                                },
                                StringHelper.concat(id, "items_id="),
                                null, null, null, null);
                        while (cursor1.moveToNext()) {
                            // Each item row becomes a ReadingPosition from day, book_id and
                            // chapter_index, plus its verse range and a checked flag stored as 0
                            // or 1.
                            ReadingPosition item = new ReadingPosition(cursor1.getInt(0), cursor1.getInt(1), cursor1.getInt(2));
                            item.startVerse = cursor1.getInt(3);
                            item.endVerse = cursor1.getInt(4);
                            item.checked = cursor1.getInt(5) != 0;
                            plan.items.add(item);
                        }
                        cursor1.close();
                    }

                    readingPlans.add(plan);
                }
                cursor.close();
                database.endTransaction();
                database.close();
                // The list just read replaces the repository contents even when empty, which sets
                // off the default load below.
                repository.contents = readingPlans;

                // 释放资源
                if (configuration.value != null) {
                    helper = (PlanDatabaseHelper) configuration.value;
                    helper.close();
                    configuration.value = null;
                }
            }

            // With no stored plans the defaults are loaded; an IOException is shown and leaves the
            // list empty.
            if (repository.contents.isEmpty()) {
                try {
                    repository.loadDefaultPlans(this);
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            // Clamps a stale selection: a saved index of 5 with three plans becomes 0, and with no
            // plans any index becomes 0.
            if (repository.selectedIndex >= repository.contents.size()) {
                repository.selectedIndex = 0;
            }
        }
        // The badge is counted only after the plans are in place.
        this.updateBadge();


        // Load Bibles.
        try {
            // AlreadyInitializedException means the manager was loaded earlier in this process and
            // is ignored; any other failure is shown and selectBibles(0, 0, 0) is tried instead,
            // whose own failure is also only shown.
            bibleManager.loadFromPreferences(this);
        } catch (AlreadyInitializedException e) {
            e.getMessage();
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
            try {
                bibleManager.selectBibles(0, 0, 0);
            } catch (Exception e1) {
                Toast.makeText(this, e1.getMessage(), Toast.LENGTH_LONG).show();
            }
        }

        // Both cards are filled after the bibles load, since showTestament reads libraries and
        // bookmarks from the manager.
        this.showTestament(Testament.OLD_TESTAMENT, this.oldTestamentItem);
        this.showTestament(Testament.NEW_TESTAMENT, this.newTestamentItem);

        // menu items
        this.findViewById(R.id.menu_about).setOnClickListener(new MenuClickListener(this, 2));
        this.findViewById(R.id.menu_help).setOnClickListener(new MenuClickListener(this, 3));
        this.findViewById(R.id.menu_bookmarks).setOnClickListener(new MenuClickListener(this, 4));
        this.findViewById(R.id.menu_search).setOnClickListener(new MenuClickListener(this, 5));
        this.findViewById(R.id.badge_button).setOnClickListener(new MenuClickListener(this, 6));

        // Back presses go through DrawerBackCallback, registered with this activity as lifecycle
        // owner so it is removed on destroy.
        getOnBackPressedDispatcher().addCallback(this, new DrawerBackCallback(this));
    }

    @Override
    public final void onPause() {
        super.onPause();

        // Runs only after onPlanSelect flagged a change, so an unchanged session touches neither
        // the database nor the preferences.
        if (this.readingPlanDirty) {
            // save reading plan
            ReadingPlanRepository repository = ReadingPlanRepository.instance;
            Holder configuration = new Holder(28);
            if (configuration.value == null) {
                configuration.value = new PlanDatabaseHelper(configuration, this);
            }

            ArrayList readingPlans = repository.contents;
            SQLiteDatabase database = ((PlanDatabaseHelper) configuration.value).getWritableDatabase();
            try {
                database.beginTransaction();
                // Both tables are emptied and rewritten in full inside one transaction; if an
                // SQLException escapes, endTransaction runs without setTransactionSuccessful, so
                // the old rows remain.
                database.execSQL("delete from reading_plan_items");
                database.execSQL("delete from reading_plan_contents");
                // Ids restart at 1 on each save: two plans with 3 and 2 items get plan ids 1 and 2
                // and item ids 1 to 5, items 1 to 3 carrying items_id 1 and items 4 and 5 carrying
                // items_id 2.
                int planId = 1;
                int itemId = 1;
                for (ReadingPlan plan : (ArrayList<ReadingPlan>) readingPlans) {
                    ContentValues values = new ContentValues();
                    values.put("_id", Integer.valueOf(planId));
                    values.put("title", plan.title);
                    values.put("description", plan.description);
                    values.put("days", Integer.valueOf(plan.days));
                    values.put("start_date", Long.valueOf(plan.startDate));
                    values.put("title", plan.title);
                    // A plan row whose _id already exists is replaced rather than rejected.
                    database.insertWithOnConflict("reading_plan_contents", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                    for (ReadingPosition item : (ArrayList<ReadingPosition>) plan.items) {
                        ContentValues itemValues = new ContentValues();
                        itemValues.put("_id", Integer.valueOf(itemId));
                        itemValues.put("items_id", Integer.valueOf(planId));
                        itemValues.put("day", Integer.valueOf(item.day));
                        itemValues.put("book_id", Integer.valueOf(item.book));
                        itemValues.put("chapter_index", Integer.valueOf(item.chapter));
                        itemValues.put("start_verse_index", Integer.valueOf(item.startVerse));
                        itemValues.put("end_verse_index", Integer.valueOf(item.endVerse));
                        itemValues.put("checked", Integer.valueOf(item.checked ? 1 : 0));
                        database.insert("reading_plan_items", null, itemValues);
                        itemId++;
                    }
                    planId++;
                }
                database.setTransactionSuccessful();
            } catch (SQLException e) {
                e.printStackTrace();
                // The exception is rethrown after logging, so readingPlanDirty stays set and the
                // preferences below are not written.
                throw e;
            } finally {
                database.endTransaction();
                database.close();
            }

            // 释放资源
            if (configuration.value != null) {
                PlanDatabaseHelper helper = (PlanDatabaseHelper) configuration.value;
                helper.close();
                configuration.value = null;
            }

            // The selected index is stored under the key onCreate reads back.
            SharedPreferences sharedPreferences = this.getSharedPreferences("reading_plan", 0);
            sharedPreferences.edit()
                    .putInt("selectedReadingPlanIndex", repository.selectedIndex)
                    .apply();

            this.readingPlanDirty = false;
        }
    }

    public void openAbout(View view) {
        // HtmlHelper.isClickAllowed gates this handler; when it returns false the tap is dropped.
        if (!HtmlHelper.isClickAllowed()) {
            return;
        }

        Bundle bundle = new Bundle();
        AboutDialogFragment dialogFragment = new AboutDialogFragment();
        dialogFragment.setArguments(bundle);
        dialogFragment.show(getSupportFragmentManager(), "dialog");
    }

    public void openBookmark(View view) {
        BookmarkFragment bookmarkFragment = this.findBookmarkFragment();
        if (bookmarkFragment == null) {
            // The bookmark fragment is added once, under the tag findBookmarkFragment looks up,
            // and the drawer lock mode changes only on that first open; later calls just reopen
            // the drawer.
            bookmarkFragment = new BookmarkFragment();

            FragmentManager supportFragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.nav_bookmarks, bookmarkFragment, "BookmarkFragment");
            fragmentTransaction.commit();

            this.drawerLayout.setDrawerLockMode(3, 8388611);
        }

        this.drawerLayout.openDrawer(8388611);
    }

    public void openHelp(View view) {
        if (!HtmlHelper.isClickAllowed()) {
            return;
        }

        Bundle bundle = new Bundle();
        HelpFragment helpFragment = new HelpFragment();
        helpFragment.setArguments(bundle);
        helpFragment.show(this.getSupportFragmentManager(), "dialog");
    }

    public void openTodayReading(View view) {
        ReadingPlanFragment readingPlanFragment = (ReadingPlanFragment) this.getSupportFragmentManager().findFragmentByTag(ReadingPlanFragment.TAG);
        // find Reading today
        ReadingPlanRepository repository = ReadingPlanRepository.instance;
        long currentTimeMillis = System.currentTimeMillis();
        int index = -1;
        // Walks the plans from last to first, keeping the lowest-indexed started plan with a
        // positive countChecked for the days since its start, unless the selected plan qualifies,
        // which ends the walk. With qualifying plans 1 and 3 and selection 2 the result is 1; with
        // selection 3 it is 3; with none it stays -1.
        for (int i = repository.contents.size() - 1; i >= 0; i--) {
            ReadingPlan plan = (ReadingPlan) repository.contents.get(i);
            if (plan.startDate > 0) {
                int countChecked = plan.countChecked(ReadingPlan.daysBetween(plan.startDate, currentTimeMillis));
                if (countChecked > 0) {
                    index = i;
                    if (i == repository.selectedIndex) {
                        break;
                    }
                }
            }
        }

        // The found plan is selected only when the fragment is first created; once it exists,
        // reopening keeps the current selection.
        if (readingPlanFragment == null) {
            if (index != -1) {
                ReadingPlanRepository.instance.selectPlan(index);
            }

            readingPlanFragment = new ReadingPlanFragment();
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.nav_reading_plan, readingPlanFragment, ReadingPlanFragment.TAG);
            fragmentTransaction.commit();

            this.drawerLayout.setDrawerLockMode(3, 8388613);
        }

        this.drawerLayout.openDrawer(8388613);
    }

    public final BookmarkFragment findBookmarkFragment() {
        FragmentManager supportFragmentManager = this.getSupportFragmentManager();
        return (BookmarkFragment) supportFragmentManager.findFragmentByTag("BookmarkFragment");
    }

    public final void openReader(Testament testament) {

        if (!HtmlHelper.isClickAllowed()) {
            return;
        }

        try {
            // The testament is set on the shared manager rather than passed in the intent; the
            // "save" extra is one of the two extras BibleReaderActivity checks before writing
            // bookmarks on pause, and request code 2 leads to a save and reload in
            // onActivityResult.
            bibleManager.testament = testament;

            Intent intent = new Intent(this, BibleReaderActivity.class);
            intent.putExtra("save", true);
            this.startActivityForResult(intent, 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void reloadBible() {
        BibleManager manager = BibleManager.INSTANCE;

        SharedPreferences preferences = this.getSharedPreferences("bible", 0);
        try {
            // Bookmarks are reread from the "bible" preferences and both cards redrawn; a restore
            // failure shows a toast and skips the redraw.
            bibleManager.restoreBookmarks(preferences);
            this.showTestament(Testament.OLD_TESTAMENT, this.oldTestamentItem);
            this.showTestament(Testament.NEW_TESTAMENT, this.newTestamentItem);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    public final void updateBadge() {
        ReadingPlanRepository repository = ReadingPlanRepository.instance;
        int count = 0;
        // Sums countChecked(0) over started plans only, skipping those with startDate 0 or less;
        // two started plans returning 2 and 1 give a badge of 3.
        for (ReadingPlan plan : (ArrayList<ReadingPlan>) repository.contents) {
            if (plan.startDate > 0) {
                count += plan.countChecked(0);
            }
        }

        badgeButton.setBadgeCount(count);
    }

    public final void showTestament(Testament testament, BibleItemView viewItem) {
        BookLibrary library = bibleManager.getBook(testament);

        Bookmark bookmark = bibleManager.getBookmark(testament);

        try {
            // An unknown book id throws inside the try, so it ends as a toast and the card keeps
            // its previous text.
            Book book = library.findBookById(bookmark.position.bookId);
            if (book == null) {
                throw new InvalidParameterException("book id(" + bookmark.position.bookId + ") is invalid parameter.");
            }

            // Stored indices are zero-based, so chapterIndex 2 and verseIndex 15 show as "3:16";
            // Locale.US keeps the digits ASCII.
            String bookmarkText = String.format(Locale.US, "%d:%d",
                    bookmark.position.chapterIndex + 1,
                    bookmark.position.verseIndex + 1);
            String title;
            // A non-empty library name is used over the localized testament name, and the version
            // name goes on a second line either way.
            if (!library.name.isEmpty()) {
                title = library.name + "\n" + library.versionName;
            } else if (testament == Testament.OLD_TESTAMENT) {
                title = this.getString(R.string.bible_old_testament) + "\n" + library.versionName;
            } else {
                title = this.getString(R.string.bible_new_testament) + "\n" + library.versionName;
            }

            viewItem.setTitle(title);
            viewItem.setText((String) book.info.primary + " " + bookmarkText);
        } catch (Exception e) {
            Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void onPlanSelect(ReadingPlan plan) {
        // The change is only flagged here; onPause does the write.
        this.readingPlanDirty = true;
        this.updateBadge();
    }

    public void openSearch(View view) {
        if (!HtmlHelper.isClickAllowed()) {
            return;
        }

        Intent intent = new Intent(this, BibleSearchActivity.class);
        // Request code 3 makes onActivityResult reload the bible display when search returns.
        startActivityForResult(intent, 3);
    }

    @Override
    public final void setTitle(CharSequence title) {
        super.setTitle(title);
        // Mirrors the title into the custom app bar text view; onCreate calls this only after
        // setContentView, when that view can be found.
        TextView textView = findViewById(R.id.appbar_title);
        textView.setText(title);
    }
}
