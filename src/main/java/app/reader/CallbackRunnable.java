/*
 * Packages a deferred callback delivery as a Runnable. One constructor targets the callback of a
 * single font request with a failure code, and the other targets a copied list of result callbacks
 * with a state. The kind field, fixed by whichever constructor ran, selects the branch that run
 * takes.
 */
package app.reader;

import util.CommonUtils;
import compat.FontRequest;

import emoji.FontResultCallback;

import font.FontCallback;

import java.util.ArrayList;
import java.util.List;

public final class CallbackRunnable implements Runnable {
    public final int kind;
    public final Object owner;
    public final int resultCode;

    public CallbackRunnable(FontRequest request, int resultCode) {
        this.kind = 0;
        this.owner = request;
        this.resultCode = resultCode;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                FontRequest request = (FontRequest) this.owner;
                FontCallback callback = (FontCallback) request.callback;
                // A request with no callback is skipped without any notification.
                if (callback != null) {
                    callback.onFontRetrievalFailed(this.resultCode);
                }
                return;
            }

            default: {
                ArrayList callbacks = (ArrayList) this.owner;
                int count = callbacks.size();
                int state = this.resultCode;
                int index;
                // Only state 1 counts as success; every other value, including 0 and negatives,
                // sends each callback onFailure.
                if (state != 1) {
                    for (index = 0; index < count; ++index) {
                        ((FontResultCallback) callbacks.get(index)).onFailure();
                    }
                } else {
                    for (index = 0; index < count; ++index) {
                        ((FontResultCallback) callbacks.get(index)).onSuccess();
                    }
                }
            }
        }
    }

    public CallbackRunnable(List callbacks, int state, Throwable error) {
        this.kind = 1;
        CommonUtils.requireNonNull(callbacks, "initCallbacks cannot be null");
        // Because the list is copied here, later changes to the caller's list do not change who
        // run notifies.
        this.owner = new ArrayList(callbacks);
        this.resultCode = state;
    }
}
