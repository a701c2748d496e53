/*
 * Builds an HTML page of dictionary matches for the current module search and hands it back
 * through a handler. run reads the query from the search fragment held by a ReaderHelper and
 * queries each enabled module that has a dictionary. It stores the assembled text in that helper's
 * primary field, then posts a follow-up task. The helper constructor binds the handler to the main
 * looper, so that task runs on the main thread.
 */
package app.reader;

import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import app.bible.storage.HtmlSections;
import util.CommonUtils;
import app.util.PathUtils;

import com.priretec.module.BibleModuleSearchFragment;
import com.priretec.module.ModuleDatabase;
import com.priretec.module.ModuleManager;


import app.task.PostedRunnable;

import java.util.ArrayList;

public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public DispatchRunnable(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        Object target = this.target;
        Object argument = this.argument;
        // Only kind 2 does anything; any other kind makes run return with no effect.
        switch (kind) {
            case 2: {
                ReaderHelper helper = (ReaderHelper) argument;
                String query;
                String textNotes;
                query = ((BibleModuleSearchFragment) helper.secondary).query;
                ModuleManager manager = ModuleManager.INSTANCE;

                // An empty query yields an empty result without touching any database.
                if (query.isEmpty()) {
                    textNotes = "";
                } else {
                    StringBuilder res = new StringBuilder();

                    for (ModuleDatabase module : (ArrayList<ModuleDatabase>) manager.modules) {
                        if (!module.enabled)
                            continue;

                        StringBuilder note = new StringBuilder();

                        if (!module.dictionary.isEmpty()) {
                            String fileName = module.file.getName();

                            String expandedText;

                            // The query is bound as a parameter between percent signs, so "love"
                            // matches any topic containing it. Try-with-resources closes the
                            // cursor even if reading a row throws.
                            try (Cursor cr = module.database.rawQuery("select topic, definition from dictionary where topic like ?", new String[]{PathUtils.concat("%", query, "%")})) {
                                int index = 0;
                                while (cr.moveToNext()) {
                                    expandedText = cr.getString(0);
                                    String htmlString = CommonUtils.toHtml(module.expandIncludes(cr.getString(1)));
                                    // The id hashes the module file name joined with the row
                                    // counter, so for a file named "a.db" the rows hash "a.db0",
                                    // "a.db1" and so on.
                                    int sectionId = (fileName + index).hashCode();
                                    HtmlSections.appendSection(note, sectionId, expandedText, htmlString, false);
                                    ++index;
                                }
                            }
                        }

                        String moduleNotes = note.toString();
                        if (!moduleNotes.isEmpty()) {
                            res.append(moduleNotes);
                        }
                    }

                    // The head, with its viewport and image-wrapping styles, is prepended only
                    // when some module produced sections; a search with no hits stays an empty
                    // string.
                    if (res.length() != 0) {
                        res.insert(0, "<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\"><title></title><style>\n.img_fragments {\ndisplay: flex;\nflex-wrap: wrap;\n}\n.img_fragments img {\nflex: 1 1 auto;\nmax-width: 100%;\nheight: auto;\n}\n</style></head>");
                    }

                    textNotes = res.toString();
                }

                // The text is stored before the post so that it is in place when the posted task
                // runs.
                helper.primary = textNotes;
                ((Handler) target).post(new PostedRunnable(6, this));
                return;

            }

        }
    }

    public DispatchRunnable(ReaderHelper helper) {
        this.kind = 2;
        this.argument = helper;
        this.target = new Handler(Looper.getMainLooper());
    }
}
