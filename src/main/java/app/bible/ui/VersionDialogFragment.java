/*
 * Builds the translation dialog. Three labels name the main, main-sub and sub translations, and
 * two checkboxes enable the last two. An options button opens a checkbox dialog seeded from
 * replacementEnabled, and the neutral button opens SettingsDialog. Tapping a label lists the
 * available translations in a single-choice dialog, preselected by the label's current text. State
 * is read from BibleManager.instance.bibleList when the dialog is built, and OK hands both
 * checkboxes to SaveClickListener.
 */
package app.bible.ui;

import com.priretec.bible.R;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.bible.BibleList;
import app.bible.BibleManager;
import app.bible.BibleTranslation;
import app.common.HtmlHelper;
import app.ime.DispatchingCallback;
import app.listener.DialogActionListener;
import app.passages.ui.SaveClickListener;
import com.priretec.module.MultiClickListener;

import java.util.ArrayList;
import java.util.List;

public class VersionDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * The shared BibleManager singleton; every Bible list read here comes from it.
     */
    public final BibleManager bibleSource = BibleManager.instance;
    public TextView mainText;
    public TextView mainSubText;
    public TextView subText;
    /**
     * Copied from bibleList when the dialog is built.
     */
    public boolean replacementEnabled;

    /**
     * Sets view to the name in the filtered list that equals selectedFilename, falling back to the
     * first name. With names A, B, C, "B" picks index 1, and an unknown "Z" shows A. An empty list
     * leaves the text unchanged.
     */
    public static void setSelectedVersion(TextView view, BibleList bibles, String selectedFilename) {
        List<String> filenames = new ArrayList<>();
        int selectedVersion = 0;
        for (int i = 0; i < bibles.items.size(); i++) {
            BibleTranslation b = bibles.getItem(i);
            if (b != null && b.isAvailable()) {
                String ff = BibleTranslation.translationName(b.translationId);
                if (!ff.isEmpty()) {
                    if (ff.equals(selectedFilename)) {
                        // Taken before add, so it equals the index the name is about to get.
                        selectedVersion = filenames.size();
                    }
                    filenames.add(ff);
                }
            }
        }
        if (!filenames.isEmpty()) {
            view.setText(filenames.get(selectedVersion));
        }
    }

    public final void showVersionDialog() {
        Bundle fragmentArguments = new Bundle();
        SettingsDialog fragment = new SettingsDialog();
        fragment.setArguments(fragmentArguments);
        // The result listener is keyed by SettingsDialog's class name and passes this fragment to
        // DispatchingCallback mode 19.
        getChildFragmentManager().setFragmentResultListener(SettingsDialog.class.getName(), this, new DispatchingCallback(19, this));
        fragment.show(getChildFragmentManager(), "versionDialog");
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(final View b) {
        if (HtmlHelper.isClickAllowed()) {
            BibleList bibles = bibleSource.getBibleList(requireContext());
            // The cast holds because this listener is only set on the three TextView labels.
            final TextView view = (TextView) b;
            String selectedFilename = view.getText().toString();
            final List<String> filenames = new ArrayList<>();
            int selectedVersion;
            selectedVersion = 0;
            // Uses the same filter as setSelectedVersion: null, unavailable and unnamed
            // translations are skipped, so list positions differ from the indexes in bibles.
            for (int i = 0; i < bibles.items.size(); i++) {
                BibleTranslation book = bibles.getItem(i);
                if (book != null && book.isAvailable()) {
                    String filename = BibleTranslation.translationName(book.translationId);
                    if (!filename.isEmpty()) {
                        if (filename.equals(selectedFilename)) {
                            selectedVersion = filenames.size();
                        }
                        filenames.add(filename);
                    }
                }
            }
            // With no available translation, no chooser is shown.
            if (!filenames.isEmpty()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                // The label and the name list go to MultiClickListener mode 2. A label that
                // matches no name preselects the first entry.
                builder.setSingleChoiceItems((CharSequence[]) filenames.toArray(new String[0]), selectedVersion, new MultiClickListener(2, view, filenames));
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = requireContext();

        View dialogView = View.inflate(context, R.layout.version_dialog, null);
        final CheckBox mainSubCheckBox = dialogView.findViewById(R.id.mainSubCheckBox);
        final CheckBox subCheckbox = dialogView.findViewById(R.id.subCheckbox);
        dialogView.findViewById(R.id.optionsButton).setOnClickListener(new ActionClickListener(this, 0));
        Context context2 = requireContext();
        BibleList bibles = bibleSource.getBibleList(context2);
        mainText = dialogView.findViewById(R.id.startText);
        mainSubText = dialogView.findViewById(R.id.endText);
        subText = dialogView.findViewById(R.id.middleText);
        // These read the entries at the stored indexes directly, without the null and availability
        // checks the chooser uses.
        mainText.setText(BibleTranslation.translationName(bibles.getItem(bibles.mainIndex).translationId));
        mainSubText.setText(BibleTranslation.translationName(bibles.getItem(bibles.mainSubIndex).translationId));
        subText.setText(BibleTranslation.translationName(bibles.getItem(bibles.subIndex).translationId));
        mainText.setOnClickListener(this);
        mainSubText.setOnClickListener(this);
        subText.setOnClickListener(this);
        BibleList bibleList = bibleSource.bibleList;
        // It seeds the checkbox in the options dialog opened by ActionClickListener mode 0.
        replacementEnabled = bibleList.replacementEnabled;
        subText.setEnabled(bibleList.subEnabled);
        mainSubText.setEnabled(bibleSource.bibleList.mainSubEnabled);
        mainSubCheckBox.setChecked(bibleSource.bibleList.mainSubEnabled);
        // Listeners are attached after setChecked, so seeding the boxes does not fire them; the
        // enabled states are set directly above.
        mainSubCheckBox.setOnCheckedChangeListener(new CheckChangeListener(this, 0));
        subCheckbox.setChecked(bibleSource.bibleList.subEnabled);
        subCheckbox.setOnCheckedChangeListener(new CheckChangeListener(this, 1));
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(R.string.translation).setNeutralButton(R.string.import_n, new DialogActionListener(3, this)).setNegativeButton(android.R.string.cancel, new DismissClickListener(0)).setPositiveButton(android.R.string.ok, new SaveClickListener(this, mainSubCheckBox, subCheckbox, 1)).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setView(dialogView);
        // show() is called here because AlertDialog creates its buttons only when shown, and
        // getButton would return null otherwise.
        dialog.show();
        Button neutralButton = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
        neutralButton.setText(R.string.import_n);
        // A listener set directly on the button replaces AlertDialog's own handler. A tap
        // therefore opens SettingsDialog through ActionClickListener mode 1 without closing this
        // dialog.
        neutralButton.setOnClickListener(new ActionClickListener(this, 1));
        return dialog;
    }
}
