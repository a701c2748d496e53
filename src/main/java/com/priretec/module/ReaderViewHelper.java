/*
 * Link listener whose behavior depends on mode. Mode 0 reads the current module from a
 * DocumentFragment host's view model. Mode 1 copies a BibleReaderFragment's reader settings onto
 * its commentary view. Any other mode falls back to the superclass. The host must be the fragment
 * type that matches the mode, or the casts throw ClassCastException.
 */
package com.priretec.module;

import androidx.fragment.app.FragmentManager;

import app.link.DocumentLinkListener;

import com.priretec.book.ColorSettingsManager;
import com.priretec.fragment.BibleReaderFragment;
import com.priretec.view.DocumentView;

public final class ReaderViewHelper extends DocumentLinkListener {
	/**
	 * Fixed at construction; only 0 and 1 change behavior.
	 */
	public final int mode;
	public final androidx.fragment.app.Fragment delegate;

	public ReaderViewHelper(final androidx.fragment.app.Fragment host, final FragmentManager childFM, final int mode) {
		// 0x10 == 16
		super(0x10, childFM);

		this.mode = mode;
		delegate = host;
	}

	/*
	 * ------------------------------- Overrides for ViewHelper:
	 * -------------------------------
	 */
	@Override
	public ModuleDatabase getModule() {
		switch (mode) {
		case 0:
			// Returns null while no module is selected.
			return (ModuleDatabase) ((DocumentFragment)delegate).viewModel.selectedModule.getValue();
		default:
			return super.getModule();
		}
	}

	@Override
	public void applySettings() {
		switch (mode) {
		case 1:
			final var fragment = (BibleReaderFragment)delegate;
			// The local named readerSettings holds the commentary view. Font, theme, line spacing,
			// ruby settings and pinch-to-zoom are copied so it matches the main documentView.
			DocumentView readerSettings = fragment.commentaryView;
			final var label = fragment.readerSettings.fontFamily;
			readerSettings.setFont(fragment.readerSettings.getEffectiveFontSize(), label);
			readerSettings.setColorSettings(ColorSettingsManager.INSTANCE.getCurrentTheme());
			readerSettings.setLineSpacing(fragment.readerSettings.lineSpacing);
			readerSettings.setRubySettings(fragment.readerSettings.rubySpacing, fragment.readerSettings.rubyEnabled);
			final var zoomSource = fragment.documentView;
			final var pinchEnabled = zoomSource.pinchToZoomEnabled;
			readerSettings.setPinchToZoom(zoomSource.getPinchToZoomType(), pinchEnabled);
			break;
		default:
			super.applySettings();
		}
	}
}
