/*
 * Handles check-state changes for five kinds of check box. Each branch writes the new state into a
 * model object and then notifies the owning screen. Module and translation boxes set an enabled
 * flag and mark a change: modulesChanged for modules, refreshNeeded for translations. The
 * reader-settings box passes a seek-bar size and the check to the reader. A dictionary box also
 * enables or disables its word text. The default branch marks a reading-plan range as checked and
 * asks the plan fragment to mark its day.
 */
package com.priretec.module;

import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.priretec.bible.MainActivity;
import com.priretec.fragment.BibleReaderFragment;
import com.priretec.reading.ReadingPlanFragment;

import app.bible.BibleTranslation;
import app.bible.ui.ItemAdapter;
import app.bible.ui.ReaderHost;
import app.bible.ui.ReaderSettingsDialogFragment;
import app.bible.ui.SettingsDialog;
import app.dictionary.Dictionary;
import app.dictionary.DictionaryViewHolder;
import app.reading.ReadingPlanAdapter;
import app.reading.ReadingPosition;
import app.reading.ItemViewHolder;

/**
 * One listener for several check boxes. kind picks the branch and how target and extra are
 * cast, so both must match the types that branch expects.
 */
public final class
CheckedChangeListener
	implements CompoundButton.OnCheckedChangeListener {
	
	// Which code path this listener serves.
	public final int kind;
	
	// primary context object
	public final Object target;
	
	// secondary context object
	public final Object extra;
	
	
	// =========================================================================
	// CONSTRUCTOR
	// =========================================================================
	
	public
	CheckedChangeListener(
		final int type,
		final Object primaryContext,
		final Object secondaryContext) {
		this.kind = type;
		this.target = primaryContext;
		this.extra = secondaryContext;
	}
	
	
	// =========================================================================
	// onCheckedChanged
	// =========================================================================
	
	@Override
	public final
	void onCheckedChanged(
		CompoundButton buttonView,
		boolean isChecked) {
		// Any kind other than 0 to 3 takes the reading-plan branch in default.
		switch(kind) {
			case 0: {
				final DictionaryListAdapter adapter = (DictionaryListAdapter)target;
				final ModuleDatabase module = (ModuleDatabase)extra;
				// The module's flag changes at once. Passing TRUE to modulesChanged makes the dialog
				// send a result when it closes.
				module.enabled = isChecked;
				
				final AddonInstallViewModel vm = adapter.fragment.viewModel;
				final Boolean result = Boolean.TRUE;
				vm.modulesChanged.setValue(result);
				break;
			}
			case 1: {
				final ItemAdapter adapter = (ItemAdapter)target;
				final BibleTranslation translation = (BibleTranslation)extra;
				translation.enabled = isChecked;
				final SettingsDialog settings = adapter.owner;
				// This only sets a flag on the settings dialog; no refresh happens here.
				settings.refreshNeeded = true;
				break;
			}
			case 2: {
				final ReaderSettingsDialogFragment dialog = (ReaderSettingsDialogFragment)target;
				final SeekBar seekBar = (SeekBar)extra;
				final ReaderHost host = dialog.readerHost;
				// The seek bar's progress is offset by 100; for example, progress 25 gives a size
				// of 125. The host must be a BibleReaderFragment, or the cast throws.
				int size = seekBar.getProgress();
				size += 100;
				boolean check = isChecked;
				final BibleReaderFragment reader = (BibleReaderFragment)host;
				reader.applyRubySettings(size, check);
				break;
			}
			case 3: {
				final Dictionary dict = (Dictionary)target;
				final DictionaryViewHolder holder = (DictionaryViewHolder)extra;
				
				dict.enabled = isChecked;
				// The word text's enabled state follows the check, so an unchecked dictionary
				// shows its word as disabled.
				holder.wordText.setEnabled(isChecked);
				break;
			}
			default: {
				final ReadingPlanAdapter planAdapter = (ReadingPlanAdapter)target;
				
				final ItemViewHolder itemRow = (ItemViewHolder)extra;
				final ReadingPosition range = itemRow.range;
				// The range's flag is updated before the day is marked.
				range.checked = isChecked;
				final MainActivity activity = (MainActivity)planAdapter.listener;
				final ReadingPlanFragment planner = (ReadingPlanFragment)activity.getSupportFragmentManager()
					.findFragmentByTag(ReadingPlanFragment.TAG);
				// The plan fragment is looked up by its tag. When it is not attached, only the
				// range's flag changes.
				if(planner != null)
					planner.markDay(range.day);
				
				break;
			}
		}   // end switch
	} // end onCheckedChanged
	
	
}   // end class CheckedChangeListener
