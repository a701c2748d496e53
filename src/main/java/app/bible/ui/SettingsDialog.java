/*
 * Settings dialog that lists installed Bible translations through ItemAdapter. refreshSettings
 * saves the translation list, reselects the translations, saves settings and reloads the Bibles,
 * then redraws the rows. SettingsRefreshListener calls it and sets refreshNeeded, and onDismiss
 * sends a positive result only when that flag is set.
 */
package app.bible.ui;

import com.priretec.bible.R;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import app.bible.BibleList;
import app.bible.BibleManager;

public class SettingsDialog
        extends BaseDialogFragment {
    public ListView listView;
    /**
     * Starts false and stays true once any refresh happens while the dialog is open.
     */
    public boolean refreshNeeded = false;

    @Override
    public final float getHeightRatio() {
        return 0.92f;
    }

    @Override
    public final float getWidthRatio() {
        return 0.9f;
    }

    @Override
    public final int getThemeResId() {
        return R.style.cblAppDialog;
    }

    public final void refreshSettings() {
        BibleManager manager = BibleManager.INSTANCE;
        Context context = requireContext();
        SharedPreferences preferences = BibleManager.getPreferences(context);
        BibleList bibleList = manager.bibleList;
        bibleList.save(preferences);
        // Each index is capped at 6 before selection, so a stored index of 9 becomes 6 while 2
        // stays 2.
        int main = Math.min(bibleList.mainIndex, 6);
        int sub = Math.min(bibleList.mainSubIndex, 6);
        int lexicon = Math.min(bibleList.subIndex, 6);
        manager.selectBibles(main, sub, lexicon);
        // Written to the private "bible" preferences file, after the list itself was saved to the
        // manager's preferences above.
        manager.saveSettings(context.getSharedPreferences("bible", Context.MODE_PRIVATE));
        manager.loadBibles(requireContext());
        // The rows are redrawn only if the adapter is an ItemAdapter, which is what onViewCreated
        // installs.
        ListAdapter adapter = listView.getAdapter();
        if (adapter instanceof ItemAdapter) {
            ((ItemAdapter) adapter).notifyDataSetChanged();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(
                R.layout.dialog_settings,
                container,
                false);
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        if (refreshNeeded) {
            sendResult(DialogInterface.BUTTON_POSITIVE, new Bundle());
        }
        super.onDismiss(dialogInterface);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Toolbar toolbar = view.findViewById(R.id.settings_toolbar);
        toolbar.setTitle(R.string.action_settings);
        toolbar.setNavigationOnClickListener(
                new DialogButtonClickListener(this, 0));
        view.findViewById(R.id.settings_button_back).setOnClickListener(
                new DialogButtonClickListener(this, 1));
        listView = view.findViewById(R.id.translation_list);
        // The adapter works on the BibleList's own items list, so refreshSettings redraws the rows
        // from that same list.
        BibleList bibleList = BibleManager.INSTANCE.getBibleList(requireContext());
        ItemAdapter adapter = new ItemAdapter(this, requireContext(), bibleList.items);
        listView.setAdapter(adapter);
    }
}
