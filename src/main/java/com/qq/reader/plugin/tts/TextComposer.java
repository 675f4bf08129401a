/*
 * Feeds text-type books to the producer as whole chunks read from the book input rather than by
 * walking paragraphs. breakCurBuff reads the input's current chunk and breakCurBuffWithPoint reads
 * the chunk at the engine's reading position.
 */
package com.qq.reader.plugin.tts;

import position.TextPosition;

import progress.ProgressCalculator;

import reader.online.AbstractBookInput;
import reader.online.OnlineBookInput;
import reader.online.UmdBookReader;

import reader.tts.BaseTtsController2;
import reader.tts.TtsEngineBase;

/**
 * 文本类书籍的TTS Buff组装
 */
public class TextComposer extends TtsBuffComposer {

	public TextComposer(TtsEngineBase reader, ProgressCalculator crossPointChecker) {
		super(reader, crossPointChecker);
	}

	@Override
	public boolean breakCurBuff() {
		if (null != mProducer) {
			mProducer.addBufferHolder(((AbstractBookInput) mInput).readCurrentChunk());
		}
		return true;
	}

	@Override
	public boolean breakCurBuffWithPoint() {
		if (null != mProducer) {
			// current read point info
			TextPosition startPoint = mPageWrapper.getStartPoint();
			mProducer.addBufferHolder(((AbstractBookInput) mInput).readChunkAt(startPoint));
		}
		return true;
	}

	@Override
	public void initProducer(BaseTtsController2 core) {
		mProducer = new SentenceProducer();
		// UMD input gets parser type 2, online input type 4, and anything else type 3, which the
		// producer maps to local text.
		if (mInput instanceof UmdBookReader) {
			mProducer.initParser(2);
		} else if (mInput instanceof OnlineBookInput) {
			mProducer.initParser(4);
		} else {
			mProducer.initParser(3);
		}

		if (mProducer instanceof SentenceProducer) {
			((SentenceProducer) mProducer).setBookCore(core);
		}
		mProducer.start();
	}
}
