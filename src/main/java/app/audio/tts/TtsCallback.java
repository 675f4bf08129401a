/*
 * Callback contract for text-to-speech progress. It reports the start of content, then events for
 * each mark carrying a text position, a data item range or an offset, then errors and completion.
 */
package app.audio.tts;

import app.model.DataItem;

import position.TextPosition;

import com.qq.reader.audiobook.tts.exception.TtsException;
import com.qq.reader.common.mark.Mark;

public interface TtsCallback {

    void onContentStart();

    void onMarkStart(Mark mark, TextPosition textPosition);

    void onMarkRange(Mark mark, DataItem startDataItem, DataItem endDataItem);

    void onMarkChunk(Mark mark, int chunkResultCode, TextPosition textPosition);

    void onMarkPause(Mark mark, int offset);

    void onMarkEnd(Mark mark, DataItem dataItem);

    void onMarkSeek(Mark mark, int offset);

    void onTtsError(TtsException e);

    void onComplete();
}
