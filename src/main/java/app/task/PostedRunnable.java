/*
 * Deferred UI work dispatched on kind, with target cast to whatever that kind expects. Kind 6
 * shows a finished module search, and kind 13 updates the file chooser's buttons. Every other kind
 * marks a module document view's page as loaded.
 */
package app.task;

import com.priretec.module.DocumentFragment;

// Posted work; 7 marks the module document view ready once attached (setHtml writes whole pages),
// 13 refreshes the file chooser's buttons once its menu is built.
public final class PostedRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public PostedRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 6: {
                // Module search result of app.reader.DispatchRunnable kind 2: show it, hide the spinner.
                app.reader.ReaderHelper helper = (app.reader.ReaderHelper) ((app.reader.DispatchRunnable) target).argument;
                com.priretec.module.BibleModuleSearchFragment fragment = (com.priretec.module.BibleModuleSearchFragment) helper.secondary;
                fragment.documentView.setHtml((String) helper.primary);
                fragment.progressBar.setVisibility(android.view.View.GONE);
                break;
            }
            case 13:
                ((com.priretec.fragment.FileChooserDialog) target).updateButtons();
                break;
            // Any kind other than 6 and 13 takes this branch, so target must then be a
            // DocumentFragment.
            default:
                ((DocumentFragment) target).documentView.pageLoaded = true;
                break;
        }
    }
}
