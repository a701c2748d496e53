/*
 * A span of playback time in milliseconds, from start to end.
 */
package app.player;

public final class Range {
    public int start;//ms
    public int end;
}
