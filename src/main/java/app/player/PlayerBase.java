/*
 * Holds the two values players share: the speech controller to notify and the path of the data
 * source.
 */
package app.player;

import com.priretec.book.SpeechController;

/** Base of the players: the SpeechController listener and the data-source path. */
public class PlayerBase {
    public SpeechController listener;
    public String sourcePath;
}
