package bible.core.media;

import android.content.Context;
import android.content.Intent;

// Opens the system text-to-speech settings.
public final class AudioPlayer {
    public static void launch(Context context) {
        Intent intent = new Intent("com.android.settings.TTS_SETTINGS");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
