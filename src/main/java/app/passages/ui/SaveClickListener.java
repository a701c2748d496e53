package app.passages.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import app.bible.storage.BookmarkStore;
import com.priretec.book.Tag;

// Dialog OK buttons R8 merged into one class; kind 0 renames a tag (TagAdapter, Tag, EditText).
public final class SaveClickListener implements DialogInterface.OnClickListener {
    public final Object a;
    public final Object b;
    public final Object c;
    public final int kind;

    public SaveClickListener(Object a, Object b, Object c, int kind) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0: {
                Tag tag = (Tag) b;
                tag.name = ((EditText) c).getText().toString();
                BookmarkStore.instance.saveBookmarkTags();
                ((TagAdapter) a).notifyDataSetChanged();
                break;
            }
        }
    }
}
