/*
 * Handles the buttons in module and translation rows. For kind 0 (a module row), a button tagged
 * "install" opens a ZipInstallerDialog. Its arguments are built from the module file's base name,
 * and ResultListener kind 1 is registered for the result. Any other tag shows a confirmation
 * dialog whose positive button deletes the module's parent folder through MultiClickListener kind
 * 0. Kind 2 selects the module so its document opens. Every other kind runs the same
 * install-or-delete flow for a translation row, using SettingsRefreshListener and
 * MultiClickListener kind 4.
 */
package com.priretec.module;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Toast;

import app.bible.BibleTranslation;
import app.bible.BibleManager;
import app.bible.ui.ItemAdapter;
import app.bible.ui.RowHolder;
import app.bible.ui.SettingsDialog;
import app.bible.ui.SettingsRefreshListener;
import app.bible.ui.ZipInstallerDialog;
import app.common.HtmlHelper;
import app.util.FileUtils2;
import app.util.PathUtils;
import app.util.TextUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Locale;
import com.priretec.bible.R;

// Install/delete button of a list row: a button tagged "install" opens the zip installer,
// otherwise a confirmation dialog for deleting the installed folder is shown.
public final class
InstallClickListener
	implements View.OnClickListener {
	
	// Which code path this listener serves (0 = module list, else translation list).
	public final int kind;
	
	// the row adapter
	public final BaseAdapter adapter;
	
	// the row view holder
	public final Object holder;
	
	// the row item data
	public final Object item;
	
	
	// =========================================================================
	// CONSTRUCTOR
	// =========================================================================
	
	public
	InstallClickListener(
		final BaseAdapter adap,
		final Object h,
		final Object it,
		final int type) {
		this.kind = type;
		this.adapter = adap;
		this.holder = h;
		this.item = it;
	}
	
	// =========================================================================
	// onClick
	// =========================================================================
	
	@Override
	public final
	void onClick(View v) {
		// Any kind other than 0 and 2, including 1, takes the translation branch in default.
		switch(kind) {
			case 0: {
				final DictionaryListAdapter listAdapter = (DictionaryListAdapter)adapter;
				// The button's tag decides between install and delete. The tag must be set,
				// because calling equals on a null tag throws.
				final boolean install = ((ItemViewHolder)holder).deleteButton.getTag().equals("install");
				final ModuleDatabase module = (ModuleDatabase)item;
				final DictionaryListFragment fragment = listAdapter.fragment;
				
				if(install) {
					// The base name is used as both the folder name and the zip name. For example,
					// base name kjv gives location bibleDir/kjv and filename kjv.zip.
					final String path = FileUtils2.getBaseName(module.file);
					final String link = FileUtils2.getBaseName(module.file).equals("sample")
						? "https://modules.example/resources.html"
						: "https://modules.example/resources_a.html";
					
					// The path and link are computed first; if the click is not allowed, nothing
					// opens.
					if(!(HtmlHelper.isClickAllowed()))
						break;
					
					final File bibleDir;
					// When the bible directory cannot be found, the exception text is shown in a
					// toast and no installer opens.
					try {
						bibleDir = BibleManager.getBibleDirectory(fragment.requireContext());
					} catch(FileNotFoundException e) {
						Toast.makeText(fragment.getActivity(), e.toString(), Toast.LENGTH_LONG).show();
						return;
					}
					
					final Bundle args = new Bundle();
					args.putString("title", fragment.getString(R.string.title_zip_install));
					args.putString("location", new File(bibleDir, path).getPath());
					args.putString("link", link);
					args.putString("filename", path + ".zip");
					// The message is formatted with Locale.US.
					args.putString("msg1",
						String.format(Locale.US, fragment.getString(R.string.msg_zip_install), PathUtils.concat(path, ".zip")));
					
					final ZipInstallerDialog installer = new ZipInstallerDialog();
					installer.setArguments(args);
					// The listener is registered under the installer's class name before show.
					// ResultListener kind 1 refreshes the list and sets modulesChanged to TRUE.
					fragment.getChildFragmentManager().setFragmentResultListener(
						ZipInstallerDialog.class.getName(), fragment, new ResultListener(fragment, 1));
					installer.show(fragment.getChildFragmentManager(),"version_installer");
					
				} else if(HtmlHelper.isClickAllowed()) {
					// The folder to delete is the parent of the module file, not just the file.
					final File installedFolder = module.file.getParentFile();
					// The text uses "<br>" because the message is rendered through toSpannedHtml.
					String s = installedFolder.getName() + " " + fragment.getString(R.string.word_folder) + ":<br>"
						+ installedFolder.getAbsolutePath();
					// Cancel only closes the dialog. The positive button passes the adapter and
					// folder to MultiClickListener kind 0.
					new AlertDialog.Builder(fragment.getActivity()).setTitle(R.string.title_delete_confirm)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setMessage(TextUtil.toSpannedHtml(String.format(fragment.getString(R.string.msg_delete_confirm), s)))
						.setNegativeButton(android.R.string.cancel, null)
						.setPositiveButton(fragment.getString(R.string.btn_delete_folder), new MultiClickListener(0, listAdapter, installedFolder))
						.show();
				}
				break;
			}
				
			case 2: {
				// Opens the module's document: the dialog's observer swaps the list for it.
				((DictionaryListAdapter)adapter).fragment.viewModel.selectedModule.setValue(item);
				break;
			}
				
			default: {
				final ItemAdapter listAdapter = (ItemAdapter)adapter;
				// Same tag rule as the module branch, read from the row's RowHolder.
				final boolean install = ((RowHolder)holder).deleteButton.getTag().equals("install");
				final BibleTranslation translation = (BibleTranslation)item;
				final SettingsDialog settings = listAdapter.owner;
				
				if(install) {
					// The translation id names the folder and the zip. For example, id kjv gives
					// bibleDir/kjv and kjv.zip. The id "sample" picks the first link, and any
					// other id picks the second.
					final String translationId = translation.translationId;
					final String link = translationId.equals("sample")
						? "https://modules.example/resources.html"
						: "https://modules.example/resources_a.html";
					
					if(!(HtmlHelper.isClickAllowed()))
						break;
					
					final File bibleDir;
					try {
						bibleDir = BibleManager.getBibleDirectory(settings.requireContext());
					} catch(FileNotFoundException e) {
						Toast.makeText(settings.getContext(), e.toString(), Toast.LENGTH_LONG).show();
						return;
					}
					
					final Bundle args = new Bundle();
					args.putString("title", settings.getString(R.string.title_zip_install));
					args.putString("location", new File(bibleDir, translationId).getPath());
					args.putString("link", link);
					args.putString("filename", translationId.concat(".zip"));
					args.putString("msg1",
						String.format(Locale.US, settings.getString(R.string.msg_zip_install), translationId.concat(".zip")));
					
					final ZipInstallerDialog installer = new ZipInstallerDialog();
					installer.setArguments(args);
					// Here the result goes to SettingsRefreshListener kind 1, registered on the
					// settings dialog's child fragment manager.
					settings.getChildFragmentManager().setFragmentResultListener(
						ZipInstallerDialog.class.getName(), settings, new SettingsRefreshListener(settings, 1));
					installer.show(settings.getChildFragmentManager(),"version_installer");
					
				} else if(HtmlHelper.isClickAllowed()) {
					// Without a stored folder, the folder of the translation's file is deleted.
					File folder = translation.directory;
					// The New Testament title is treated as a file path, and its parent directory
					// becomes the folder.
					if(folder == null)
						folder = new File(translation.newTestament.title).getParentFile();
					String s = folder.getName() + " " + settings.getString(R.string.word_folder) + ":<br>"
						+ folder.getAbsolutePath();
					// The positive button hands the adapter and folder to MultiClickListener kind
					// 4.
					new AlertDialog.Builder(settings.getContext()).setTitle(R.string.title_delete_confirm)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setMessage(TextUtil.toSpannedHtml(String.format(settings.getString(R.string.msg_delete_confirm), s)))
						.setNegativeButton(android.R.string.cancel, null)
						.setPositiveButton(settings.getString(R.string.btn_delete_folder), new MultiClickListener(4, listAdapter, folder))
						.show();
				}
				break;
			}
		}   // end switch
	}  // end onClick
	
	
}   // end class InstallClickListener
