/*
 * Builds the add-on import dialog around an inflated layout, a file path field, a format spinner
 * and an info view. Optional arguments supply the title, an HTML description, two underlined links
 * and a storage folder, which is created if it does not exist. The Import button goes to
 * DialogActionListener code 1, the path field to ImportClickListener, and activity results to
 * DispatchingCallback code 3. BibleInstallTask later fills infoView and enables or disables the
 * positive button.
 */
package com.priretec.module;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;

import app.bible.ui.ResultDialogFragment;
import app.ime.DispatchingCallback;
import app.listener.DialogActionListener;
import app.common.HtmlHelper;
import app.util.TextUtil;

import com.priretec.bible.R;

import java.io.File;

public class AddonInstallDialog extends ResultDialogFragment {
	
	public TextView infoView;
	public TextView pathView;
	public Spinner formatSpinner;
	/**
	 * The launcher is registered in a field initializer because registerForActivityResult must be
	 * called before the fragment is created.
	 */
	public final ActivityResultLauncher fileLauncher = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),new DispatchingCallback(3,this));
	
	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		Context ctx = requireContext();
		
		View editLayout = View.inflate(ctx, R.layout.view_addon_install,null);
		formatSpinner = editLayout.findViewById(R.id.spinner_format);
		infoView = editLayout.findViewById(R.id.item_info);
		pathView = editLayout.findViewById(R.id.edit_file_path);
		pathView.setHint("sqlite,sqlite3,db");
		pathView.setOnClickListener(new ImportClickListener(this,0));
		TextView storageView = editLayout.findViewById(R.id.text_storage_path);
		
		String title = "Bible add-on installation";
		Bundle args = getArguments();
		
		if (args != null) {
			String titleArg = args.getString("title");
			// The fixed English title stays when the argument is missing or empty.
			if (titleArg != null && !titleArg.isEmpty()) title = titleArg;
			String message = args.getString("msg1");
			TextView textView = editLayout.findViewById(R.id.text_addon_description);
			textView.setText(TextUtil.toSpannedHtml(message));
			
			TextView textView_= editLayout.findViewById(R.id.text_app_link);
			textView_.setText(args.getString("link"));
			textView_.setPaintFlags(textView_.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			
			textView_.setOnClickListener(new TextSubmitClickListener(this,textView_,0));
			textView_ = editLayout.findViewById(R.id.text_addon_link);
			textView_.setText(args.getString("link2"));
			textView_.setPaintFlags(textView_.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			textView_.setOnClickListener(new TextSubmitClickListener(this,textView_,1));
			
			// Only the second link is made visible, and only when its text is non-empty; the first
			// link's visibility is left as the layout sets it.
			Object text = textView_.getText().toString();
			
			if (!((String)text).isEmpty()) {
				textView_.setVisibility(View.VISIBLE);
			}
			
			text = args.getString("location");
			
			if (text != null) {
				File path = new File((String)text);
				
				// A failed mkdirs only shows a toast, and the path is still displayed below.
				if (!path.exists()) {
					if (!path.mkdirs()) Toast.makeText(ctx, getString(R.string.cannot_create_folder) + ":" + path.getPath(), Toast.LENGTH_LONG).show();
				}
				
				if (storageView != null) {
					storageView.setText(path.getPath());
				}
			}
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setView(editLayout);
		builder.setTitle(title);
		builder.setNegativeButton(android.R.string.cancel,null);
		builder.setPositiveButton(R.string.btn_import,new DialogActionListener(1,this));
		AlertDialog dialog = builder.create();
		
		dialog.setCanceledOnTouchOutside(true);
		// DialogShowListener code 0 receives the dialog so it can act once the dialog's buttons
		// exist.
		dialog.setOnShowListener(new DialogShowListener(this,dialog,0));
		HtmlHelper.prepareDialog(dialog);
		dialog.show();
		return dialog;
	}
}
