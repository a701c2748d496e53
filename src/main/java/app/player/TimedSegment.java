package app.player;

import com.priretec.book.SentenceTrack;
import com.priretec.book.TimedText;

import java.util.ArrayList;
import java.util.List;

/** A section for a particular audio file. The text ranges are timed for that file. */
public final class TimedSegment {
    public final ArrayList ranges;  // TimedText list
    public String fileName;

    public TimedSegment(int rangeSize) {
        ranges = new ArrayList(rangeSize);
    }

    /** Updates the given list of sentence tracks with this section's timings. */
    public void copyTimings(List sentenceTracks) {
        // ranges are matched to the end of sentenceTracks. With 5 ranges and 3 tracks, offset is 2
        // and ranges 2..4 fill tracks 0..2. A negative offset leaves the leading tracks untouched.
        int offset = ranges.size() - sentenceTracks.size();
        for(int i = 0; i < ranges.size(); i++) {
            if (i >= offset) {
                TimedText srcR = (TimedText)ranges.get(i);
                TimedText destR = (TimedText)((SentenceTrack)sentenceTracks.get(i-offset)).sentences.get(0);
                destR.startTime = srcR.startTime;
                destR.endTime = srcR.endTime;
            }
        }
    }
}
