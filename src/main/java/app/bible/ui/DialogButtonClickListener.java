/*
 * Handles SettingsDialog's buttons: mode 0 closes it. Any other mode opens an
 * InstallDialogFragment pointed at the Bible directory and registers SettingsRefreshListener for
 * its result.
 */
package app.bible.ui;

import com.priretec.bible.R;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import app.bible.BibleManager;
import app.common.HtmlHelper;

import java.io.File;
import java.io.FileNotFoundException;

public final class DialogButtonClickListener implements View.OnClickListener {
    public final int mode;
    public final SettingsDialog owner;

    public DialogButtonClickListener(SettingsDialog owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                owner.dismiss();
                return;
            default:
                SettingsDialog owner = this.owner;
                // When HtmlHelper refuses the click, nothing happens.
                if (HtmlHelper.isClickAllowed()) {
                    File directory;
                    try {
                        directory = BibleManager.getBibleDirectory(owner.requireContext());
                    } catch (FileNotFoundException e) {
                        // Without a Bible directory, the error text is toasted and no installer
                        // opens.
                        Toast.makeText(owner.getContext(), e.toString(), Toast.LENGTH_LONG).show();
                        return;
                    }
                    Bundle fragmentArguments = new Bundle();
                    // title, location, link and msg1 are the installer's arguments, and location
                    // is the Bible directory path.
                    fragmentArguments.putString("title", owner.getString(R.string.install_version_title));
                    fragmentArguments.putString("location", directory.getPath());
                    // The link argument is a search query for MyBible modules; the "module_site" setting replaces it.
                    fragmentArguments.putString("link", BibleManager.getPreferences(owner.requireContext()).getString("module_site", "https://www.google.com/search?&q=MyBible+module"));
                    fragmentArguments.putString("msg1", owner.getString(R.string.import_version));
                    InstallDialogFragment fragment = new InstallDialogFragment();
                    fragment.setArguments(fragmentArguments);
                    // The result listener is keyed by InstallDialogFragment's class name. It is
                    // registered on the same child fragment manager that shows the installer, with
                    // the owner as lifecycle owner.
                    owner.getChildFragmentManager().setFragmentResultListener(InstallDialogFragment.class.getName(), owner, new SettingsRefreshListener(owner, 0));
                    // The tag "version_installer" identifies the fragment in the child manager.
                    fragment.show(owner.getChildFragmentManager(), "version_installer");
                    return;
                }
                return;
        }
    }
}
