/*
 * Checks a chosen file in the background before it is imported as a module. onPreExecute shows a
 * cancellable progress dialog. doInBackground rejects a file whose base name matches a loaded
 * module, and otherwise opens it as a ModuleDatabase to read its book info. onPostExecute then
 * reads the result code: -1 fills the dialog's info and enables Import, while 0 shows the error,
 * hides the format spinner and disables Import.
 */
package com.priretec.module;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.util.FileUtils2;
import app.util.TextUtil;

import com.priretec.bible.R;
import com.priretec.book.BookLibrary;

import java.io.File;
import java.util.Locale;

public final class BibleInstallTask extends AsyncTask {
	public final AddonInstallDialog dialogFragment;
	public final File file;
	
	public BookLibrary parsedInfo;
	/**
	 * Stays empty on success; each failure path sets it before returning 0.
	 */
	public String errorMessage = "";
	public ProgressDialog progressDialog;
	
	public BibleInstallTask(AddonInstallDialog dialogFragment,File file) {
		this.dialogFragment = dialogFragment;
		this.file = file;
	}
	
	@Override
	public final void onPreExecute() {
		super.onPreExecute();
		
		AddonInstallDialog fragment = this.dialogFragment;
		progressDialog = new ProgressDialog(fragment.getContext());
		progressDialog.setMessage(fragment.getString(R.string.updating_ux));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(true);
		// Dismissing the progress dialog, including by cancelling it, triggers
		// TaskCancelOnDismissListener code 1.
		progressDialog.setOnDismissListener(new TaskCancelOnDismissListener(this,1));
		progressDialog.show();
	}
	@Override
	public final Object doInBackground(Object[] params) {
		ModuleManager manager = ModuleManager.INSTANCE;
		File f = file;
		String baseName = FileUtils2.getBaseName(f);
		
		ModuleDatabase alreadyImported = null;
		
		// Compares FileUtils2.getBaseName of each loaded module's file with that of the new file;
		// the first match ends the loop.
		for(Object item : manager.modules) {
			ModuleDatabase sq = (ModuleDatabase) item;
			if (FileUtils2.getBaseName(sq.file).equals(baseName)) {
				alreadyImported = sq;
				break;
			}
		}
		
		if (alreadyImported == null) {
			// try-with-resources closes the database as soon as bookInfo is read, so only
			// parsedInfo is used later.
			try(ModuleDatabase sq = new ModuleDatabase()) {
				sq.open(file);
				
				this.parsedInfo = sq.bookInfo;
			}
			catch(Exception e) {
				this.errorMessage = e.getMessage();
				return 0;
			}
			// -1 means success and 0 means failure; onPostExecute casts the boxed value back to
			// Integer.
			return -1;
		}
		else {
			Context context = dialogFragment.requireContext();
			this.errorMessage = String.format(Locale.US,context.getString(R.string.already_imported),f.getName());
			return 0;
		}
	}
	@Override
	public final void onPostExecute(Object res) {
		Integer result = (Integer) res;
		super.onPostExecute(result);
		progressDialog.dismiss();
		AddonInstallDialog fragment = dialogFragment;
		Dialog d0 = fragment.getDialog();
		
		// If the install dialog has already gone away, only the progress dialog is dismissed.
		if (d0 != null) {
			if (result == -1) {
				TextView fb = fragment.pathView;
				fb.setText(file.getPath());
				BookLibrary info = parsedInfo;
				Locale lp = info.locale;
				String type = fragment.getString(R.string.module_name);
				String desc = info.versionName;
				String lang = fragment.getString(R.string.language);
				String ln = lp.getDisplayName();
				String comment = fragment.getString(R.string.comment);
				String note = info.comment;
				// Builds three HTML lines, e.g. "module name: versionName<br>language: locale
				// display name<br>comment: comment".
				String ms = type + ": " + desc + "<br>" + lang + ": " + ln + "<br>" + comment + ": " + note;
				fragment.infoView.setText(TextUtil.toSpannedHtml(ms));
				
				View btn = ((androidx.appcompat.app.AlertDialog) d0).getButton(Dialog.BUTTON_POSITIVE);
				if (btn != null) btn.setEnabled(true);
			}
			else {
				fragment.formatSpinner.setVisibility(View.GONE);
				View btn = ((androidx.appcompat.app.AlertDialog) d0).getButton(Dialog.BUTTON_POSITIVE);
				if (btn != null) btn.setEnabled(false);
				
				Toast.makeText(fragment.requireContext(), errorMessage, Toast.LENGTH_LONG).show();
				fragment.infoView.setText(TextUtil.toSpannedHtml("<font color='red'>" + errorMessage + "</font>"));
			}
		}
	}
}
