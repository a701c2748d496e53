package app.ime;

import android.content.ClipDescription;
import android.net.Uri;

/**
 * Lets callers use content info without naming the platform class.
 */
public interface InputContentInfoHolder
{
    void requestPermission();
    Uri getLinkUri();
    ClipDescription getDescription();
    Uri getContentUri();

    /** Returns the wrapped platform content info object. */
    Object getInputContentInfo();
}
