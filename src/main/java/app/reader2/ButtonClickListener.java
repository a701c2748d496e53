/*
 * One click listener class serves many player buttons; the kind number given at construction picks
 * the action. Each kind calls into BasePlayerFragment: mute toggling, chapter skips, stopping,
 * opening speech settings, cycling repeat mode, volume steps, or forwarding key codes to
 * handleKey. Kinds 0 through 10 have their own cases; every other value, including negatives,
 * takes the default, which moves one chapter back.
 */
package app.reader2;

import android.view.View;

import playback.RepeatMode;
import speech.TtsManager;

public final class ButtonClickListener implements View.OnClickListener {
    public final int kind;
    public final BasePlayerFragment player;

    public ButtonClickListener(BasePlayerFragment player, int kind) {
        this.kind = kind;
        this.player = player;
    }

    @Override
    public final void onClick(View v) {
        switch (this.kind) {
            case 0:
                BasePlayerFragment player = this.player;
                // Toggles mute from the Boolean tag that setMuted stores; the tag must already be
                // set, or the cast fails.
                player.setMuted(!((Boolean) player.muteButton.getTag()).booleanValue());
                return;
            case 1:
                BasePlayerFragment player2 = this.player;
                // The next chapter restarts at index 0 only when it opened and playback is on;
                // otherwise the chapter change alone stands.
                if (player2.tryMoveToChapter(player2.currentChapter() + 1) && player2.isPlaying()) {
                    player2.goToChapter(0);
                    return;
                }
                return;
            case 2:
                this.player.stopReading();
                return;
            case 3:
                BasePlayerFragment player3 = this.player;
                // handleKey runs with this code first, then the system speech settings open.
                player3.handleKey(86);
                TtsManager.openTtsSettings(player3.getActivity());
                return;
            case 4:
                BasePlayerFragment player4 = this.player;
                // Maps the current ordinal to the next setRepeatMode argument: 0 gives 3, 1 gives
                // 1, 2 gives 2, and other ordinals change nothing.
                int mode = RepeatMode.ordinal(player4.repeatMode);
                if (mode != 0) {
                    if (mode == 1) {
                        player4.setRepeatMode(1);
                        return;
                    } else if (mode != 2) {
                        return;
                    } else {
                        player4.setRepeatMode(2);
                        return;
                    }
                } else {
                    player4.setRepeatMode(3);
                    return;
                }
            case 5:
                BasePlayerFragment player5 = this.player;
                // A muted stream is unmuted before its volume moves; this also relies on the
                // Boolean mute tag being set.
                if (((Boolean) player5.muteButton.getTag()).booleanValue()) {
                    player5.setMuted(false);
                }
                // The new volume is one above the current index, with no range check here.
                int vol = player5.audioManager.getStreamVolume(3) + 1;
                player5.audioManager.setStreamVolume(3, vol, 1);
                return;
            case 6:
                BasePlayerFragment player6 = this.player;
                if (((Boolean) player6.muteButton.getTag()).booleanValue()) {
                    player6.setMuted(false);
                }
                // Same as kind 5, one step down.
                int vol2 = player6.audioManager.getStreamVolume(3) - 1;
                player6.audioManager.setStreamVolume(3, vol2, 1);
                return;
            case 7:
                // Kinds 7 to 10 each forward one fixed key code to handleKey.
                this.player.handleKey(86);
                return;
            case 8:
                this.player.handleKey(87);
                return;
            case 9:
                this.player.handleKey(88);
                return;
            case 10:
                this.player.handleKey(85);
                return;
            default:
                BasePlayerFragment player7 = this.player;
                // Default: moves to the previous chapter and, when playing, restarts it at index
                // 0, not at its last sentence as the PREVIOUS key does.
                if (player7.tryMoveToChapter(player7.currentChapter() - 1) && player7.isPlaying()) {
                    player7.goToChapter(0);
                    return;
                }
                return;
        }
    }
}
