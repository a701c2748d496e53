/*
 * Holds one sentence's text and its start and end times in milliseconds, as filled in by
 * SentenceTrack.
 */
package com.priretec.book;

public final class TimedText {

    public final String text;
    public int endTime;
    public int startTime;

    public TimedText(String text) {
        this.text = text;
    }

}
