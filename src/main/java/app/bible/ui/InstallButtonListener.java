/*
 * Handles clicks on a row's action button and chooses the action from the button's tag. On
 * "install" it prepares a folder for the book under the app's external "audio/kjv" directory. It
 * then opens a ZipInstallerDialog with the location, download link, zip name and size text, and
 * listens for its result on the fragment's child manager. For any other tag it asks for
 * confirmation and hands deletion of the book's audio directory to DeleteConfirmListener.
 */
package app.bible.ui;

import com.priretec.bible.R;
import android.app.AlertDialog;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import app.bible.AudioLoader;
import app.bible.BibleManager;
import app.player.AudioBookParser;
import app.ime.DispatchingCallback;
import app.util.TextUtil;

import java.io.File;
import java.util.Locale;

public final class InstallButtonListener implements View.OnClickListener {

    public final AudioListAdapter adapter;
    public final ItemViewHolder holder;
    public final int position;
    public final String itemName;

    public InstallButtonListener(AudioListAdapter adapter, ItemViewHolder holder, int position, String itemName) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
        this.itemName = itemName;
    }

    @Override
    public final void onClick(View view) {
        File audioBaseDir;
        // updateButton sets the tag, and any value other than "install" leads to uninstall.
        if (holder.actionButton.getTag().equals("install")) {
            AudioDownloadDialog fragment = adapter.fragment;
            Context context = fragment.requireContext();
            audioBaseDir = context.getExternalFilesDir("audio");
            if (audioBaseDir != null) {
                File audioDir = new File(audioBaseDir, "kjv");
                // The media scan runs only when the folder was just created.
                if (!audioDir.exists() && audioDir.mkdirs()) {
                    MediaScannerConnection.scanFile(context, new String[]{audioBaseDir.getPath()}, new String[]{"*/*"}, null);
                }

                if (!audioDir.exists()) {
                    Toast.makeText(context, "Couldn't open Audio Installer. Maybe accessing to the storage is blocked.", Toast.LENGTH_LONG).show();
                } else {
                    Bundle zipInstallerArgs = new Bundle();
                    // Book ids are zero-padded to two digits, so book 7 gets the folder "07" under
                    // kjv.
                    String fmt = String.format(Locale.US, "%02d", this.position);
                    zipInstallerArgs.putString("location", new File(audioDir.getPath(), fmt).getPath());
                    // The "audio_site" setting replaces the download site.
                    zipInstallerArgs.putString("link", BibleManager.getPreferences(context).getString("audio_site", "https://mp3bible.ca/"));
                    zipInstallerArgs.putString("title", context.getString(R.string.installer));
                    // position starts at 1, so book 1 reads element 0 of the name and size arrays.
                    String filename = fragment.bookZipNames[position - 1];
                    String sizeMB = fragment.bookSizeLabels[position - 1];
                    zipInstallerArgs.putString("filename", filename);
                    zipInstallerArgs.putString("msg1", String.format(Locale.US, fragment.getString(R.string.audio_install_msg), sizeMB));
                    ZipInstallerDialog dialog = new ZipInstallerDialog();
                    dialog.setArguments(zipInstallerArgs);
                    // Registered before show, so the installer's result, sent by sendResult under
                    // its class name, reaches this fragment.
                    fragment.getChildFragmentManager().setFragmentResultListener(ZipInstallerDialog.class.getName(), fragment, new DispatchingCallback(18, fragment));
                    dialog.show(fragment.getChildFragmentManager(), "installer");
                }
            }
        } else {
            AudioDownloadDialog fragment = adapter.fragment;
            ImageButton button = holder.actionButton;
            // Stays null when no book is found. The message then leaves out the location, and
            // DeleteConfirmListener does nothing.
            audioBaseDir = null;
            AudioLoader loader = AudioLoader.INSTANCE;
            Context appContext = fragment.requireContext();
            String filename = fragment.translationName;
            AudioBookParser book = loader.findOrCreateAudio(appContext, this.position, filename);
            if (book != null) {
                audioBaseDir = book.file;
            }

            String message = this.itemName;
            if (audioBaseDir != null) {
                // The message is HTML, and "<br>" puts the path on its own line once toSpannedHtml
                // renders it.
                message = message + ' ' + fragment.getString(R.string.audio_location_postfix) + ":<br>" + audioBaseDir.getAbsolutePath();
            }

            DeleteConfirmListener listener = new DeleteConfirmListener(adapter, audioBaseDir, position, button);
            // Cancel only closes the dialog, while the Delete button runs
            // DeleteConfirmListener.onClick.
            Context adapterContext = adapter.getContext();
            (new AlertDialog.Builder(adapterContext)).setTitle(R.string.alert_title).setIcon(android.R.drawable.ic_dialog_alert).setMessage(TextUtil.toSpannedHtml(String.format(fragment.getString(R.string.audio_delete_dialog), message))).setNegativeButton(android.R.string.cancel, null).setPositiveButton(fragment.getString(R.string.delete), listener).show();
        }
    }
}
