/*
 * Runs as a background thread that watches the owner's TextToSpeech engine and reports when speech
 * has finished. It first polls for speech to start, then sleeps in WAITER_INTERVAL_MILLIS steps
 * until isSpeaking() turns false. It then posts a message with code `what` through the owner's
 * handler, aimed at the owner's listener.
 */
package speech;

import android.os.Message;

public final class SpeechWaiter extends Thread {
    public final TtsManager owner;
    public final int what;

    public SpeechWaiter(TtsManager owner) {
        super();
        this.owner = owner;
        // `what` is always TTS_TIMEOUT here, and it is the message code posted once speech ends.
        this.what = TtsManager.TTS_TIMEOUT;
    }

    @Override
    public final void run() {
        final TtsManager owner = this.owner;
        final int what = this.what;

        try {
            if (what != TtsManager.TTS_TIMEOUT)
                owner.handler.sendMessage(Message.obtain(owner.handler, TtsManager.TTS_PLAYING));
            /// Give the engine up to 50 checks to start speaking
            int tries = 50;
            // 50 checks 25 ms apart give the engine at most about 1.25 s to start; after that, or
            // on an interruption, the end-wait runs anyway.
            do {
                if (owner.getTts().isSpeaking())
                    break;
                Thread.sleep(25);
            } while (--tries > 0);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }

        /// Wait until speaking has ended; an interruption restarts the wait
        while (true) {
            try {
                // Sleeps one interval before the first check, so the loop takes at least 10 ms
                // even when nothing is speaking.
                do {
                    Thread.sleep(TtsManager.WAITER_INTERVAL_MILLIS);
                } while (owner.getTts().isSpeaking());

                // No message is posted while listener is null, which is the case during
                // TtsManager.stopSpeaking().
                if (owner.listener != null) {
                    final Message message = Message.obtain(owner.handler, what);
                    // The shared handler's target is pointed at the current listener before each
                    // send.
                    owner.handler.target = owner.listener;
                    owner.handler.sendMessage(message);
                }
                return;
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();

                // Any other failure, such as a NullPointerException when getTts() returns null
                // after release, still posts the message once, without setting the handler's
                // target.
                owner.handler.sendMessage(Message.obtain(owner.handler, what));
                return;
            }
        }
    }
}
