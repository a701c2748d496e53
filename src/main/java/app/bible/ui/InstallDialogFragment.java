/*
 * Builds the dialog for installing a Bible add-on from a SQLite file. It has a path field that
 * opens a chooser, a summary text, a locale spinner, and Install and Cancel buttons. The title,
 * help text, link and target folder come from the fragment's arguments, with a fixed English title
 * when none is given. The view fields are public because BibleImportTask writes its results into
 * them after loading a file. selectedLocale starts as US, and that task resets it to null.
 */
package app.bible.ui;

import com.priretec.bible.R;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import app.common.HtmlHelper;
import app.ime.DispatchingCallback;
import app.listener.DialogActionListener;
import app.util.TextUtil;
import com.priretec.module.DialogShowListener;

import java.io.File;
import java.util.Locale;

public class InstallDialogFragment extends ResultDialogFragment {
    public TextView pathView;
    public TextView summaryView;
    public Spinner localeSpinner;
    public Locale selectedLocale = Locale.US;
    /**
     * registerForActivityResult must be called while the fragment is being created, which a field
     * initializer guarantees; calling it later, for example in onCreateDialog, can fail.
     */
    public final ActivityResultLauncher filePickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new DispatchingCallback(21, this));

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        View view = View.inflate(requireContext(), R.layout.bible_install_dialog, null);
        this.localeSpinner = (Spinner) view.findViewById(R.id.locale_specifier);
        this.summaryView = (TextView) view.findViewById(R.id.details);
        this.pathView = (TextView) view.findViewById(R.id.path);
        // The hint lists the file extensions the path field expects.
        this.pathView.setHint("sqlite,sqlite3,db");
        this.pathView.setOnClickListener(new ChooserClickListener(this, 0));
        TextView textView = (TextView) view.findViewById(R.id.location);
        String string = "Bible add-on installation";
        Bundle arguments = getArguments();
        // Without arguments, the help text, link and location keep their layout defaults, and the
        // fixed title is used.
        if (arguments != null) {
            String string2 = arguments.getString("title");
            if (string2 != null && !string2.isEmpty()) {
                string = string2;
            }
            ((TextView) view.findViewById(R.id.help_text1)).setText(TextUtil.toSpannedHtml(arguments.getString("msg1")));
            TextView textView2 = (TextView) view.findViewById(R.id.url);
            textView2.setText(arguments.getString("link"));
            // 8 is Paint.UNDERLINE_TEXT_FLAG; it is added to the existing flags so the link shows
            // underlined.
            textView2.setPaintFlags(textView2.getPaintFlags() | 8);
            textView2.setOnClickListener(new LinkClickListener(this, textView2, 0));
            String string3 = arguments.getString("location");
            if (string3 != null) {
                File file = new File(string3);
                // Checking exists() first avoids a false failure, since mkdirs returns false for a
                // folder that already exists. The toast (duration 1, long) appears only when the
                // folder is still missing.
                if (!file.exists() && !file.mkdirs()) {
                    Toast.makeText(requireContext(), getString(R.string.message_save_file) + ":" + file.getPath(), 1).show();
                }
                if (textView != null) {
                    textView.setText(file.getPath());
                }
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setView(view);
        builder.setTitle(string);
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setPositiveButton(R.string.common__install, new DialogActionListener(4, this));

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnShowListener(new DialogShowListener(this, dialog, 1));
        HtmlHelper.styleDialog(dialog);
        dialog.show();
        return dialog;
    }
}
