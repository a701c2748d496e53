/*
 * Adapts the platform InputContentInfo to the InputContentInfoHolder interface, and every method
 * forwards to the single wrapped info field. One constructor builds a new info from the content
 * URI, description and link URI; the other casts an existing object.
 */
package app.ime;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

public final class InputContentInfoWrapper implements InputContentInfoHolder
{
    public final InputContentInfo info;
    public InputContentInfoWrapper(final Uri contentUri, final ClipDescription description, final Uri linkUri)
    {
        info = new InputContentInfo(contentUri, description, linkUri);
    }
    public InputContentInfoWrapper(final Object inputContentInfo)
    {
        // An object that is not an InputContentInfo fails here with ClassCastException, while null
        // passes the cast and fails at the first forwarded call.
        info = (InputContentInfo)inputContentInfo;
    }

    @Override
    public final void requestPermission()
    {
        info.requestPermission();
    }

    @Override
    public final Uri getLinkUri()
    {
        return info.getLinkUri();
    }

    @Override
    public final ClipDescription getDescription()
    {
        return info.getDescription();
    }

    @Override
    public final Object getInputContentInfo()
    {
        return info;
    }

    @Override
    public final Uri getContentUri()
    {
        return info.getContentUri();
    }
}
