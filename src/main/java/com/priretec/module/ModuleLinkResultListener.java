package com.priretec.module;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentResultListener;
import androidx.fragment.app.W_2;

import app.bible.ui.DocumentHostFragment;
import app.util.MailLauncher;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public final class ModuleLinkResultListener implements FragmentResultListener {
	public final DocumentHostFragment host;

	public final ModuleDatabase module;
	public final String link;
	public final View anchorView;
	public final W_2 fragmentManager;

	public ModuleLinkResultListener(final DocumentHostFragment documentFragment, final ModuleDatabase module, final String linkURL,
			final View anchor, final W_2 childFM) {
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
		final var url = result.getString("url", "");
		if (url.startsWith("s:") || url.startsWith("S:")) {
			try {
				var definition = MailLauncher.getLinkContent(module, url);
				fragment.viewModel.content.f(definition);
				URLDecoder.decode(linkURL.substring(2), StandardCharsets.UTF_8.name());
			} catch (final Exception e) {
				Toast.makeText(anchorView.getContext(), e.toString(), Toast.LENGTH_LONG).show();
			}
		} else {
			MailLauncher.openLink(fragmentManager, url);
		}

	}
}
