package app.sougou;

import app.segment.TaggedSegment;

/**
 * A piece of text the Sogou engine synthesizes in one go, with the speed its audio was
 * synthesized at and the size statistics of its audio file.
 */
public class Segment extends TaggedSegment {

    private volatile float playbackSpeed = 1.0f;
    private final Statistics statistics = new Statistics();

    public Segment(String bookId, String chapterId, String text, int rawLength, int startOffset) {
        super(bookId, chapterId, text, rawLength, startOffset, "Segment");
    }

    public float getPlaybackSpeed() {
        return playbackSpeed;
    }

    public void setPlaybackSpeed(float playbackSpeed) {
        this.playbackSpeed = playbackSpeed;
    }

    public Statistics getStatistics() {
        return statistics;
    }

    /** The audio file sizes recorded for this segment. */
    public static class Statistics {
        private volatile long fileLength;

        public void recordFileLength(long fileLength) {
            this.fileLength = fileLength;
        }

        public long getFileLength() {
            return fileLength;
        }
    }
}
