package app.ime;

import compat.ContentCompat;

import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

/**
 * Offers content committed by the IME to the listener first and falls back to the
 * wrapped connection when the listener does not accept it.
 */
public final class ContentInputConnection extends InputConnectionWrapper
{
    public final DispatchingCallback listener;
    /**
     * false makes the wrapper non-mutable, so the target cannot be replaced later.
     */
    public ContentInputConnection(final InputConnection target, final DispatchingCallback listener)
    {
        super(target, false);
        this.listener = listener;
    }

    @Override
    public final boolean commitContent(final InputContentInfo inputContentInfo, final int flags, final Bundle opts)
    {
        ContentCompat inputContentInfoCompat = null;
        // Below API 25, or when the info is null, the listener receives null.
        if (inputContentInfo != null && Build.VERSION.SDK_INT >= 25)
        {
            inputContentInfoCompat = new ContentCompat(1, new InputContentInfoWrapper(inputContentInfo));
        }

        if(listener.commitContentFromIme(inputContentInfoCompat, flags, opts))
            return true;

        // Reached only when the listener declines the content.
        return super.commitContent(inputContentInfo, flags, opts);
    }
}
