/*
 * Base for composers that read book text and push chunks to a DataProducer. Subclasses create the
 * producer in initProducer and supply the two break methods, which cast mInput, so setInput is
 * needed before them. releaseProducer releases and clears the producer, after which
 * addTtsSpecialFlag does nothing until initProducer runs again.
 */
package com.qq.reader.plugin.tts;

import com.qq.reader.talmero.fileparse.BookFileSource;
import com.qq.ttsengine.DataProducer;

import progress.ProgressCalculator;

import reader.tts.BaseTtsController2;
import reader.tts.TtsEngineBase;

/**
 * TTS数据组装父类
 */
public abstract class TtsBuffComposer {

	protected DataProducer mProducer;
	protected BookFileSource mInput; // 做取词的上游
	/**
	 * Supplies the paragraph total that bounds EPUB walks.
	 */
	protected ProgressCalculator pageWrapperCrossPointChecker;
	/**
	 * The engine whose start point gives the current reading position.
	 */
	protected TtsEngineBase mPageWrapper; // 提供当前读到的位置

	public TtsBuffComposer(TtsEngineBase reader, ProgressCalculator crossPointChecker) {
		mPageWrapper = reader;
		pageWrapperCrossPointChecker = crossPointChecker;
	}

	public abstract boolean breakCurBuff();

	public abstract boolean breakCurBuffWithPoint();

	public abstract void initProducer(BaseTtsController2 core);

	public void setInput(BookFileSource readerInput) {
		mInput = readerInput;
	}

	public DataProducer getProducer() {
		return mProducer;
	}

	/**
	 * 向数据源中添加特殊标记
	 * @param flag
	 */
	public void addTtsSpecialFlag(int flag) {
		if (null != mProducer) {
			mProducer.addTtsSpecialFlag(flag);
		}
	}

	/**
	 * 释放Composer中的Producer
	 */
	public void releaseProducer() {
		if (null != mProducer) {
			mProducer.release();
			mProducer = null;
		}
	}

}
