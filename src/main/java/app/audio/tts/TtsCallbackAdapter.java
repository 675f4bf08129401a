/*
 * Implements every TtsCallback method with an empty body, so a subclass overrides only the events
 * it cares about and inherits no-ops for the rest.
 */
package app.audio.tts;

import app.model.DataItem;

import position.TextPosition;

import com.qq.reader.audiobook.tts.exception.TtsException;
import com.qq.reader.common.mark.Mark;

/**
 * Any event a subclass does not override is dropped silently, including onTtsError, so errors go
 * unseen unless that method is overridden.
 */
public class TtsCallbackAdapter implements TtsCallback {

	@Override
	public void onContentStart() {

	}

	@Override
	public void onMarkStart(Mark mark, TextPosition textPosition) {

	}

	@Override
	public void onMarkRange(Mark mark, DataItem startDataItem, DataItem endDataItem) {

	}

	@Override
	public void onMarkChunk(Mark mark, int chunkResultCode, TextPosition textPosition) {

	}

	@Override
	public void onMarkPause(Mark mark, int offset) {

	}

	@Override
	public void onMarkEnd(Mark mark, DataItem dataItem) {

	}

	@Override
	public void onMarkSeek(Mark mark, int offset) {

	}

	@Override
	public void onTtsError(TtsException e) {

	}

	@Override
	public void onComplete() {

	}

}
