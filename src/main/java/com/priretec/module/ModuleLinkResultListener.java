/*
 * Handles a fragment result that carries a url. Urls starting with s: or S: are resolved against
 * the module, and the resulting content is put into the host view model's urlData. Every other url
 * is passed to MailLauncher.openLink.
 */
package com.priretec.module;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentResultListener;
import androidx.fragment.app.FragmentManager;

import app.bible.ui.DocumentFragment;
import app.util.MailLauncher;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public final class ModuleLinkResultListener implements FragmentResultListener {
	public final DocumentFragment host;

	public final ModuleDatabase module;
	public final String link;
	public final View anchorView;
	public final FragmentManager fragmentManager;

	public ModuleLinkResultListener(final DocumentFragment documentFragment, final ModuleDatabase module, final String linkURL,
			final View anchor, final FragmentManager childFM) {
		this.host = documentFragment;
		this.module = module;
		this.link = linkURL;
		this.anchorView = anchor;
		this.fragmentManager = childFM;
	}

	@Override
	public final void onFragmentResult(String requestKey, Bundle result) {
		final var fragment = host;
		final var module = this.module;
		final var linkURL = this.link;
		// A result without a url gives "", which falls through to the openLink branch.
		final var url = result.getString("url", "");
		if (url.startsWith("s:") || url.startsWith("S:")) {
			try {
				var definition = MailLauncher.getLinkContent(module, url);
				fragment.viewModel.urlData.setValue(definition);
				// This runs after urlData is set, so an exception here, for example from a link
				// shorter than two characters, still leaves the new content in place and also
				// shows a toast.
				URLDecoder.decode(linkURL.substring(2), StandardCharsets.UTF_8.name());
			} catch (final Exception e) {
				// anchorView provides the context for the toast, which shows any failure's text.
				Toast.makeText(anchorView.getContext(), e.toString(), Toast.LENGTH_LONG).show();
			}
		} else {
			MailLauncher.openLink(fragmentManager, url);
		}

	}
}
