/*
 * Handles long clicks in one of two ways, chosen by kind. Kind 0 treats target as a
 * DictionaryAdapter and payload as its ViewHolder, and shows the dictionary popup menu. Any other
 * kind treats target as a TagAdapter and payload as a Tag, and opens a rename dialog. target and
 * payload must match kind, or the casts throw ClassCastException.
 */
package app.ui;

import android.content.Context;
import android.view.HapticFeedbackConstants;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import app.dictionary.DictionaryAdapter;
import app.dictionary.DictionaryListFragment;
import app.passages.ui.FocusOnShowListener;
import app.passages.ui.SaveClickListener;
import app.passages.ui.TagAdapter;

import com.priretec.book.Tag;

import app.common.HtmlHelper;
import com.priretec.bible.R;

public final class LongClickAction implements View.OnLongClickListener {
    public final int kind;
    public final Object target;
    public final Object payload;

    public LongClickAction(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public boolean onLongClick(View view) {
        switch (kind) {
        case 0:
            return onLongClickDict(view);
        default:
            return onLongClickNote(view);
        }
    }

    private boolean onLongClickDict(View view) {
        // With no listener, the press is not consumed and no haptic feedback is given.
        DictionaryListFragment listener = ((DictionaryAdapter)target).listener;
        if (listener == null)
            return false;

        view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);

        // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while a layout is pending.
        final int adapterPosition = ((RecyclerView.ViewHolder)payload).getAdapterPosition();

        // The menu opens only when no action mode is active, but the press is consumed in both
        // cases.
        if (listener.actionMode == null) {
            listener.setCurrent(adapterPosition);
            PopupMenu popupMenu = new PopupMenu(listener.requireContext(), view, 0);
            popupMenu.setOnMenuItemClickListener(listener);
            popupMenu.inflate(R.menu.dict_tool);
            popupMenu.setForceShowIcon(true);
            Menu menu = popupMenu.getMenu();
            // Hides the items with no group and shows only the my_dict_action group.
            menu.setGroupVisible(0, false);
            menu.setGroupVisible(R.id.my_dict_action, true);
            // show the popup at its anchor view
            popupMenu.show();
        }
        return true;
    }

    private boolean onLongClickNote(View view) {
        TagAdapter adapter = (TagAdapter)target;
        Tag payloadTag = (Tag)payload;
        Context ctx = adapter.getContext();

        // The field is filled with the current name and fully selected, so typing replaces it.
        final EditText editText = new EditText(ctx);
        editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        editText.setSingleLine(true);
        editText.setText(payloadTag.name);
        editText.selectAll();
        editText.setHint("Tag name");

        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle(R.string.rename_tag);
        builder.setView(editText);
        // SaveClickListener handles OK; Cancel has no listener and just dismisses the dialog.
        builder.setPositiveButton(android.R.string.ok, new SaveClickListener(adapter, payloadTag, editText, 0));
        builder.setNegativeButton(android.R.string.cancel, null);
        AlertDialog primary = builder.create();

        primary.setOnShowListener(new FocusOnShowListener(editText));
        if (primary.getWindow() != null)
            primary.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        primary.show();

        // Styled after show(), because an AlertDialog builds its buttons and content views only
        // when it is first shown.
        HtmlHelper.styleDialog(primary);

        return true;
    }
}
