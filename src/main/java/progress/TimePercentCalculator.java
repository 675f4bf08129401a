/*
 * Computes how far the TTS engine's end point lies between start and end as a percentage of their
 * offset distance. Raw offsets are used for type 1 positions, and chapter offsets for all others.
 */
package progress;

import position.TextPosition;

import com.qq.reader.talmero.fileparse.BookFileSource;

import reader.tts.TtsEngineBase;

public class TimePercentCalculator implements ProgressCalculator {

    public final TtsEngineBase source;

    public TimePercentCalculator(TtsEngineBase source) {
        this.source = source;
    }

    @Override
    public int getTotal() {
        // Always 0 for time-based progress.
        return 0;
    }

    @Override
    public int calculate(TextPosition start, TextPosition end, BookFileSource eventContext) {
        int posBefore = source.locatePosition(start);
        int posAfter = source.locatePosition(end);
        // Unlike the chapter and page calculators, an end index of 0 returns 0 only when posBefore
        // is not positive; otherwise a positive posBefore returns 1.
        if (posBefore <= 0 && posAfter == 0) return 0;
        if (posAfter < 0) return -1;
        if (posBefore > 0) return 1;
        TextPosition pos = source.getEndPoint();
        long selfStart;
        long selfEnd;
        long selfPos;
        boolean isPdf = start.getType() == 1;
        if (isPdf) {
            selfStart = start.getOffset();
            selfEnd = end.getOffset();
            selfPos = pos.getOffset();
        } else {
            selfStart = start.getChapterOffset();
            selfEnd = end.getChapterOffset();
            selfPos = pos.getChapterOffset();
        }
        // Example: start offset 100, end offset 300, point offset 150 gives ceil(100 × 50 / 200) =
        // 25.
        return (int) Math.ceil(100.0f * (selfPos - selfStart) / (selfEnd - selfStart));
    }
}
