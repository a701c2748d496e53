/*
 * Handles a dialog button click whose meaning comes from action, not from the clicked button. Its
 * four Object fields are cast to different types in each case. In case 0, it rebuilds a list of
 * chosen labels from a checked-state array, blanks the cached verse text in a ListView's
 * SearchResultAdapter, gives the adapter the new list and redraws the view. In every other case,
 * it creates a directory. If that directory exists afterwards, it starts an UnzipTask with the
 * current directory's path and the new directory, reporting back through a GridItemClickListener
 * tied to the FileChooserDialog.
 */
package app.bible.ui;

import com.priretec.bible.R;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.Toast;

import app.bible.SearchResultAdapter;
import app.task.UnzipTask;
import com.priretec.book.GridItemClickListener;
import com.priretec.book.VerseRef;
import com.priretec.fragment.FileChooserDialog;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

public final class ButtonActionListener implements DialogInterface.OnClickListener {
    public final int action;
    public final Object target;
    public final Serializable payload;
    public final Object items;
    public final Object view;

    public ButtonActionListener(Object target, Serializable payload, Object items, Object view, int action) {
        this.action = action;
        this.target = target;
        this.payload = payload;
        this.items = items;
        this.view = view;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int action) {
        Object view = this.view;
        Object items2 = this.items;
        Serializable payload = this.payload;
        Object target = this.target;
        switch (this.action) {
            case 0:
                // Case 0 needs target to be an ArrayList, payload a boolean[], items a
                // CharSequence[] at least as long as that array, and view a ListView. Any other
                // types throw ClassCastException.
                ArrayList arrayList = (ArrayList) target;
                // The list is refilled in place, so it holds only the current choice when handed
                // to the adapter. For example, flags {true,false,true} with labels {A,B,C} give
                // [A,C].
                arrayList.clear();

                for(int i = 0; i < ((boolean[])payload).length; ++i) {
                    if (((boolean[])payload)[i]) {
                        arrayList.add(((CharSequence[])items2)[i].toString());
                    }
                }

                ListView listView = (ListView)view;
                SearchResultAdapter adapter = (SearchResultAdapter)listView.getAdapter();
                // Without an attached adapter, the list is still updated but nothing is redrawn.
                if (adapter != null) {
                    for(int i = 0; i < adapter.getCount(); ++i) {
                        ((VerseRef)adapter.getItem(i)).text = "";
                    }

                    adapter.noteKeys = arrayList;
                    listView.invalidateViews();
                }
                break;
            default:
                FileChooserDialog dialogFragment = (FileChooserDialog)target;
                File selectedFile = (File)payload;
                Context context = (Context)items2;
                File currentDirectory = (File)view;

                // mkdirs returns false when the directory already exists, so exists() is checked
                // instead; a directory that was already there still starts the unzip.
                selectedFile.mkdirs();
                if (!selectedFile.exists()) {
                    Toast.makeText(context, "Couldn't create the directory here.", Toast.LENGTH_SHORT).show();
                } else {
                    UnzipTask task = new UnzipTask(context, currentDirectory.getAbsolutePath(), selectedFile, new GridItemClickListener(14, dialogFragment, selectedFile));
                    task.message = dialogFragment.getString(R.string.app_name);
                    task.execute(new Void[0]);
                }
        }
    }
}
