/*
 * Routes a click to one of fifteen actions, chosen by kind: fourteen numbered cases and a default.
 * Both kind and target are fixed in the constructor, so each instance always performs the same
 * action on the same object. Most branches close a dialog through its back handling, forward the
 * click to another view, or swap a web page between two asset files. Two branches do more work.
 * Kind 1 opens the add-on installer and registers a result listener first. Kind 12 builds or
 * updates a dictionary from a properties dialog and keeps the dialog open if that fails.
 */
package com.priretec.module;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.priretec.bible.R;
import com.priretec.bookmark.BookmarkFragment;
import com.priretec.dictionary.DictionaryManagerFragment;

import app.bible.BookViewHolder;
import app.bible.ItemViewHolder;
import app.bible.ui.AboutDialogFragment;
import app.bible.ui.AudioDownloadDialog;
import app.bible.ui.BookIntroDialogFragment;
import app.bible.ui.BrowserFragment;
import app.bible.ui.HelpFragment;
import app.bible.ui.VersionPickerDialogFragment;
import app.common.HtmlHelper;
import app.dictionary.Dictionary;
import app.dictionary.DictionaryPropertiesDialog;
import app.dictionary.RegexDictionary;
import app.dictionary.RubyDictionary;
import app.util.Logger;

import java.io.File;
import java.util.Locale;

/**
 * One listener for many screens. kind picks the branch and the cast applied to target, so
 * the object passed in must have the type that branch expects, or the cast throws.
 */
public final class
ActionClickListener
	implements View.OnClickListener {
	
	// Which code path this listener serves.
	public final int kind;
	
	// The object the click acts on; its type depends on kind.
	public final Object target;
	
	
	// =========================================================================
	// CONSTRUCTOR
	// =========================================================================
	
	public
	ActionClickListener(
		final int type,
		final Object context) {
		this.kind = type;
		this.target = context;
	}
	
	
	// =========================================================================
	// onClick
	// =========================================================================
	
	@Override
	public final
	void
	onClick(View v) {
		// Any kind outside 0 to 13, negative values included, reaches the default branch, which
		// casts target to BookViewHolder.
		switch(kind) {
			case 0: {
				final ModuleDialogFragment dialog = (ModuleDialogFragment)target;
				// getDialog is null when the fragment is not shown as a dialog, and then the click
				// does nothing. Calling onBackPressed runs the dialog's back handling instead of
				// dismissing it directly.
				if(dialog.getDialog() != null)
					dialog.getDialog().onBackPressed();
				break;
			}
			case 1: {
				final DictionaryListFragment fragment = (DictionaryListFragment)target;
				// When HtmlHelper.isClickAllowed returns false, the click is dropped and no
				// installer opens.
				if(!HtmlHelper.isClickAllowed())
					break;
				
				final File modulesDir = ModuleManager.INSTANCE.modulesDir;
				// AddonInstallDialog reads these keys from its arguments. The location key holds
				// the path of ModuleManager's modules directory.
				Bundle args = new Bundle();
				String ar = fragment.getString(R.string.title_addon_install);
				args.putString("title", ar);
				ar = modulesDir.getPath();
				args.putString("location", ar);
				ar = "https://www.google.com/search?&q=MyBible+module";
				args.putString("link", ar);
				ar = "https://modules.example/resources_a.html";
				args.putString("link2", ar);
				ar = fragment.getString(R.string.msg_addon_install);
				args.putString("msg1", ar);
				
				final AddonInstallDialog dialog = new AddonInstallDialog();
				dialog.setArguments(args);
				final Class<?> installerClass = AddonInstallDialog.class;
				// The result listener is registered under the installer's full class name before
				// the dialog is shown. A result posted under that key reaches ResultListener kind
				// 0, which refreshes the list and sets modulesChanged to TRUE.
				final String requestKey = installerClass.getName();
				final ResultListener resultListener = new ResultListener(fragment, 0);
				fragment.getChildFragmentManager().setFragmentResultListener(requestKey, fragment, resultListener);
				
				ar = "version_installer";
				dialog.show(fragment.getChildFragmentManager(), ar);
				break;
			}
			case 2: {
				ItemViewHolder holder = (ItemViewHolder)target;
				// The click is forwarded to the icon view, so the icon's own click handler does
				// the work.
				holder.iconView.performClick();
				break;
			}
			case 3: {
				((BookmarkFragment)target).requireActivity().getOnBackPressedDispatcher().onBackPressed();
				break;
			}
			case 4: {
				final AboutDialogFragment about = (AboutDialogFragment)target;
				if(about.htmlPage.equals("about.html"))
					about.htmlPage = "about_en.html";
				else
					if(about.htmlPage.equals("about_en.html")) about.htmlPage = "about.html";
				String ar = "file:///android_asset/";
				ar+=about.htmlPage;
				about.webView.loadUrl(ar);
				break;
			}
			case 5: {
				((AudioDownloadDialog)target).dismiss();
				break;
			}
			case 6: {
				final app.bible.ui.ItemViewHolder holder = (app.bible.ui.ItemViewHolder)target;
				holder.actionButton.performClick();
				break;
			}
			case 7: {
				final BookIntroDialogFragment reader = (BookIntroDialogFragment)target;
				// Opens the drawer that slides in from the end edge.
				reader.drawerLayout.openDrawer(Gravity.END);
				break;
			}
			case 8: {
				final app.bible.ui.DocumentFragment document = (app.bible.ui.DocumentFragment)target;
				if(document.getDialog()!= null)
					document.getDialog().onBackPressed();
				break;
			}
			case 9: {
				final BrowserFragment dialog = (BrowserFragment)target;
				if(dialog.getDialog()!= null)
					dialog.getDialog().onBackPressed();
				break;
			}
			case 10: {
				final HelpFragment help = (HelpFragment)target;
				// Uses the same two-page toggle as kind 4, here on the help pages.
				if(help.page.equals("help.html"))
					help.page = "help_en.html";
				else
					if(help.page.equals("help_en.html")) help.page = "help.html";
				String ar = "file:///android_asset/";
				ar+=help.page;
				help.webView.loadUrl(ar);
				break;
			}
			case 11: {
				((VersionPickerDialogFragment)target).dismiss();
				break;
			}
			case 12: {
				final DictionaryPropertiesDialog dialog = (DictionaryPropertiesDialog)target;
				// Focus is cleared before the name is read.
				dialog.nameField.clearFocus();
				Locale locale = null;
				int p = dialog.localeSpinner.getSelectedItemPosition();
				// Spinner position 0 means no locale, so the value stays null. Any other position
				// is shifted down by one to index locales. For example, position 3 selects
				// locales.get(2).
				if(p != 0) {
					--p;
					locale = (Locale)dialog.locales.get(p);
				}
				try {
					Bundle args = new Bundle();
					String ar = dialog.nameField.getText().toString();
					args.putString("name", ar);
					boolean b = dialog.regexCheckBox.isChecked();
					args.putBoolean("regex", b);
					b = dialog.caseCheckBox.isChecked();
					args.putBoolean("caseSensitive", b);
					args.putSerializable("locale", locale);
					// When modeEnabled is set, a new dictionary is created. The regex flag picks
					// RegexDictionary, otherwise RubyDictionary. The dictionary is enabled, filled
					// from the bundle, added to the manager, and then the list refreshes.
					if(dialog.modeEnabled) {
						app.dictionary.DictionaryListFragment conn = dialog.listener;
						Dictionary dict;
						b = args.getBoolean("regex");
						if(b)
							dict = new RegexDictionary();
						else
							dict = new RubyDictionary();
						dict.enabled = true;
						conn.applyBundle(args, dict);
						conn.manager.addDictionary(dict);
						conn.refresh();
					} else {
						app.dictionary.DictionaryListFragment conn = dialog.listener;
						// Otherwise the current dictionary is edited in place. When it is null,
						// nothing is applied, but the dialog is still dismissed.
						Dictionary dict = conn.currentDictionary;
						if(dict != null) {
							conn.applyBundle(args, dict);
							conn.refresh();
						}
					}
				} catch(Exception e) {
					// Any exception is logged and shown in a long toast with its message. The
					// method then returns without dismissing, so the dialog stays open with the
					// entered values.
					Logger.error(dialog, e.toString());
					String ar = dialog.getString(R.string.error_dictionary_properties);
					ar+="\n"+e.getMessage();
					Toast.makeText(dialog.getContext(), ar, Toast.LENGTH_LONG).show();
					return;
				}
				dialog.dismiss();
				break;
			}
			case 13: {
				final DictionaryManagerFragment frag = (DictionaryManagerFragment)target;
				// The content fragment is only shown while it is not added, so repeated clicks do
				// not add it twice.
				if(!frag.contentFragment.isAdded()) frag.showContentFragment();
				break;
			}
			default: {
				final BookViewHolder holder = (BookViewHolder)target;
				final CompoundButton checkBox = holder.checkBox;
				final boolean checked = checkBox.isChecked();
				// Flipping the check box inverts its state, so a checked box becomes unchecked.
				checkBox.setChecked(!checked);
				break;
			}
		}  // end switch
	}  // end onClick
	
	
	
}   // end class ActionClickListener
