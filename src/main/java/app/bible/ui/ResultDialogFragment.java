/*
 * Dialog base that can report a result and close itself, or open the in-app download browser.
 */
package app.bible.ui;

import android.os.Bundle;
import android.widget.Toast;

public class ResultDialogFragment extends BaseDialogFragment {

    /**
     * The bundle sent is empty; only a parent or target fragment also receives resultCode, through
     * onActivityResult.
     */
    public final void finishWithResult(int resultCode, String msg) {
        this.sendResult(resultCode, new Bundle());
        if (msg != null) {
            Toast.makeText(this.getContext(), msg, Toast.LENGTH_LONG).show();
        }

        if (this.getDialog() != null) {
            this.getDialog().dismiss();
        }

    }

    public final void startDownload(String url) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            BrowserFragment downloader = new BrowserFragment();
            downloader.setArguments(bundle);
            downloader.show(this.getChildFragmentManager(), "downloader");
        } catch (Exception e) {
            Toast.makeText(this.requireContext(), e.getMessage(), Toast.LENGTH_LONG).show();
        }

    }
}
