/*
 * Runs a loop that takes read chunks from a blocking queue and hands each to a format-specific
 * parser, which writes sentences into the data source. Chunks are numbered in arrival order under
 * a lock before queueing. Requests for more data go to the controller through breakBuffAtPoint and
 * breakBuff, and chunks come back through addBufferHolder. initParser, setDataSource and
 * setBookCore are needed before start; release clears the queue, interrupts the loop and drops the
 * parser.
 */
package com.qq.reader.plugin.tts;

import com.qq.ttsengine.DataProducer;
import com.qq.ttsengine.DataSource;
import com.tencent.mars.xlog.Log;

import chunk.ReadChunk;

import reader.tts.BaseTtsController2;

import speech.TtsSpeakParams;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 生产器，负责找出一段文本中所有句子
 */
public class SentenceProducer extends DataProducer {

	private SentenceParser mParser;
	private DataSource mSource;
	private boolean mInputFileEnd; // 是否已处理完所有Buff
	/**
	 * Unbounded, so put never waits for space, while take in run blocks until a chunk arrives.
	 */
	private final BlockingQueue<ReadChunk> mBufferList = new LinkedBlockingQueue<>();
	private final Object lock = new Object();
	boolean mProducing = false; // 此处只负责物色句子
	private int mBuffIndex = 0; // 追踪buff个数
	private BaseTtsController2 mCore;

	@Override
	public void addBufferHolder(ReadChunk vbufh) {
		try {
			// ReadChunk添加的序号
			synchronized (lock) {
				if (null == vbufh) {
					return;
				}
				// Numbering starts at 1; a null chunk is dropped without using a number.
				vbufh.setIndex(++mBuffIndex);
			}
			Log.d(TAG, "tts | addBufferHolder | content:" + vbufh.getContent() + "\nstart:" + vbufh.getStart() + "\nend:" + vbufh.getEnd());
			mBufferList.put(vbufh);
		} catch (InterruptedException e) {
			Log.printErrStackTrace(SentenceProducer.class.getSimpleName(), e, null, null);
			e.printStackTrace();
		}
	}

	@Override
	public void addTtsSpecialFlag(int type) {
		TtsSpeakParams output = new TtsSpeakParams();
		output.setType(type);
		// Type 1 marks the end of input; isInputFileEnd reports it until release.
		if (type == 1) {
			mInputFileEnd = true;
		}
		Log.i(TAG, "addTtsSpecialFlag = " + type);
		mSource.enqueue(output);
	}

	@Override
	public void initParser(int type) {
		// 根据具体类型获取子类
		switch (type) {
		case 1:
			mParser = new EpubSentenceParser();
			break;
		case 2:
			mParser = new UmdSentenceParser();
			break;
		case 4:
			mParser = new TxtOnlineSentenceParser();
			break;
		default:
			mParser = new TxtLocalSentenceParser();
			break;
		}

	}

	@Override
	public boolean isInputFileEnd() {
		return mInputFileEnd;
	}

	@Override
	public int produceData() {
		mCore.breakBuffAtPoint();
		return 0;
	}

	@Override
	public void run() {
		try {
			// take never returns null, so the loop ends only when an interrupt, as from release,
			// throws InterruptedException.
			ReadChunk pElement = mBufferList.take();
			if (pElement != null) {
				do {
					Log.d(TAG, "tts | SentenceProducer | \u5904\u7406BufferList\uff0csize:" + mBufferList.size());
					// Set for exactly the time the parser is working on a chunk.
					mProducing = true;
					mParser.paraFindSentence(pElement, mSource);
					mProducing = false;
					pElement = mBufferList.take();
				} while (null != pElement);
			}
		} catch (InterruptedException e) {
			Log.printErrStackTrace(SentenceProducer.class.getSimpleName(), e, null, null);
			e.printStackTrace();
		}

	}

	@Override
	public int size() {
		return mBufferList.size();
	}

	public void setBookCore(BaseTtsController2 object) {
		mCore = object;
	}

	@Override
	public void setDataSource(DataSource holderQueue) {
		this.mSource = holderQueue;
	}

	@Override
	public void release() {
		mInputFileEnd = false;
		mBufferList.clear();
		// Wakes run from its blocking take so the loop exits.
		interrupt();
		mParser = null;
	}

	@Override
	public boolean isLocalData() {
		boolean local = false;
		try {
			// A network id of 0 counts as local; any exception leaves the result false.
			local = (mCore.getBook().getModel().getBookNetId() == 0) ? true : false;
		} catch (Exception e) {
			Log.printErrStackTrace(SentenceProducer.class.getSimpleName(), e, null, null);
		}
		return local;
	}

	@Override
	public int produceNextData() {
		try {
			// Errors are logged and the call still returns 0.
			mCore.breakBuff();
		} catch (Exception e) {
			Log.printErrStackTrace(SentenceProducer.class.getSimpleName(), e, null, null);
		}
		return 0;
	}

	@Override
	public void checkCrosspage(TtsSpeakParams outputHolder) {
		mCore.fillSpeakParams(outputHolder);
	}

	private static final String TAG = "TtsFacade.SentenceProducer";
}
