/*
 * Handles taps on a link text view in a ResultDialogFragment, reading the URL from the view's
 * current text when it is tapped.
 */
package app.bible.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

/**
 * Opens an external link from ZipInstallerDialog's info text views.
 * action: 0=startDownload, any other value=ACTION_VIEW intent.
 */
public final class LinkClickListener implements View.OnClickListener {

    public final int action;
    public final ResultDialogFragment owner;
    public final TextView urlView;

    public LinkClickListener(ResultDialogFragment owner, TextView urlView, int action) {
        this.action = action;
        this.owner = owner;
        this.urlView = urlView;
    }

    @Override
    public final void onClick(View view) {
        ResultDialogFragment owner = this.owner;
        switch (action) {
        case 0:
            // Opens a BrowserFragment child dialog with the text as its "url" argument.
            owner.startDownload(urlView.getText().toString());
            return;
        default:
            // Empty text is skipped, so an unset link starts no activity.
            if (!urlView.getText().toString().isEmpty()) {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(urlView.getText().toString()));
                owner.startActivity(intent);
            }
            return;
        }
    }
}
