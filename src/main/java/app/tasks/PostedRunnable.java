package app.tasks;

import com.priretec.fragment.FileChooserDialog;

/**
 * A posted step; kind 13 refreshes the file chooser's buttons once its menu is built.
 */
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
            case 13:
                ((FileChooserDialog) target).updateButtons();
                break;
        }
    }
}
