/*
 * Waits for the speech engine to settle and then speaks a given text, showing a blocking spinner
 * meanwhile. onPreExecute opens a non-cancelable progress dialog. doInBackground polls the engine
 * until its last update is old enough or, outside mode 1, it is idle. onPostExecute closes the
 * dialog and, on success, stops current playback and hands the text to the TtsManager. The first
 * execute argument sets the mode: 1 changes the dialog message and turns off the idle exit.
 */
package app.reader2;

import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.widget.Toast;

import com.priretec.book.SpeechController;

import app.util.Logger;
import speech.TtsBase;
import speech.TtsManager;

public final class SpeakTask extends AsyncTask {
    public ProgressDialog progressDialog;
    public final String text;
    public final BasePlayerFragment player;

    public SpeakTask(BasePlayerFragment player, String str) {
        this.text = str;
        this.player = player;
    }

    @Override
    public final Object doInBackground(Object[] params) {
        // The first parameter selects the mode; any exception here, a failed cast included, leads
        // to a return of 0.
        Integer[] progress = (Integer[]) params;
        try {
            int progressInt = progress[0].intValue();
            BasePlayerFragment player = this.player;
            // In mode 1 the spinner text gets a suffix; the dialog is changed through
            // runOnUiThread because this code runs off the UI thread.
            if (progressInt == 1) {
                try {
                    ProgressDialog progressDialog = this.progressDialog;
                    StringBuilder sb = new StringBuilder();
                    Resources resources = player.getResources();

                    sb.append(resources.getString(2131755493));
                    sb.append("..?");
                    player.requireActivity().runOnUiThread(() -> progressDialog.setMessage(sb.toString()));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // Quiet-time limit: the loop ends once 7000 ms have passed since the engine's
            // lastUpdate.
            long maxWaitMillis = 7000;
            // Wait until the speech engine has been quiet long enough or, unless mode 1, is idle.
            while (true) {
                long startTime = System.currentTimeMillis();
                TtsBase ttsPlayer = player.reader.ttsPlayer;
                // With no ttsPlayer, lastUpdate counts as 0, so the current time alone exceeds the
                // limit and the loop ends at once.
                long lastUpdate = ttsPlayer != null ? ttsPlayer.lastUpdate : 0L;
                if (startTime - lastUpdate >= maxWaitMillis
                        || progress[0].intValue() != 1 && player.reader.isTtsIdle()) {
                    break;
                }
                // Polls every 10 ms until an exit condition holds; an interrupt lands in the catch
                // and yields 0.
                Thread.sleep(10L);
            }
            // 1 tells onPostExecute to speak.
            return 1;
        } catch (Exception ex) {
            ex.printStackTrace();
            return 0;
        }
    }

    @Override
    public final void onPostExecute(Object result) {
        // A result of 0 leaves the text unspoken once the dialog has closed.
        Integer resultInt = (Integer) result;
        BasePlayerFragment player = this.player;
        ProgressDialog dialog = this.progressDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        // stopPlayback runs before speak. A null TtsManager is logged, and nothing is spoken.
        if (resultInt.intValue() == 1) {
            try {
                String text = this.text;
                if (text != null) {
                    SpeechController reader = player.reader;
                    reader.stopPlayback();
                    TtsManager ttsPlayer = reader.ttsPlayer;
                    if (ttsPlayer == null) {
                        Logger.log(reader, "TextToSpeechManager is null");
                        return;
                    }
                    ttsPlayer.speak(text);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Toast.makeText(player.getActivity(), ex.toString(), Toast.LENGTH_LONG).show();
                // If speaking fails, the error text is shown in a toast and the play button reset
                // to Play through pausePlayback.
                player.pausePlayback();
            }
        }
    }

    @Override
    public final void onPreExecute() {
        BasePlayerFragment player = this.player;
        // The dialog is built here on the UI thread before doInBackground starts, so both later
        // steps find it set.
        this.progressDialog = new ProgressDialog(player.getActivity());
        ProgressDialog dialog = this.progressDialog;
        Resources resources = player.getResources();
        dialog.setMessage(resources.getString(2131755493));
        // Not cancelable, so it stays until onPostExecute dismisses it.
        this.progressDialog.setCancelable(false);
        this.progressDialog.setIndeterminate(true);
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.progressDialog.show();
    }
}
