package range;

import position.TextPosition;
import speech.TtsSpeakParams;

public class RangeUtils {
    /**
     * The sentence's start and end as book positions: chapter-relative offsets when it carries a
     * chapter, absolute offsets otherwise.
     */
    public static TextPosition[] getRange(TtsSpeakParams ttsSpeakParams) {
        TextPosition start = new TextPosition();
        TextPosition end = new TextPosition();
        if (ttsSpeakParams.getChapterId() > 0) {
            start.setChapterOffset(ttsSpeakParams.getChapterId(), ttsSpeakParams.getStart());
            end.setChapterOffset(ttsSpeakParams.getChapterId(), ttsSpeakParams.getEnd());
        } else {
            start.setOffset(ttsSpeakParams.getStart());
            end.setOffset(ttsSpeakParams.getEnd());
        }
        return new TextPosition[]{start, end};
    }
}
