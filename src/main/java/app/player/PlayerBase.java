package app.player;

/** Base of the players: a = the SpeechController listener, b = the data-source path. */
public class PlayerBase {
    public Object a;
    public Object b;
}
