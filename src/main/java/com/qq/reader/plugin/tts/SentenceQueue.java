/*
 * Holds parsed sentences in a linked list between the producer and the playback destination.
 * enqueue stores ordinary sentences, and when a special flag arrives while the destination is
 * unsatisfied and at least one sentence waits, it tells the destination it is prepared. nextData
 * hands out single sentences and nextData(boolean) hands out what the subclass getHolder builds,
 * with types 1 or 3 signalling an empty queue. Production requests are forwarded to the producer,
 * which setDataProducer links back to this queue.
 */
package com.qq.reader.plugin.tts;

import com.qq.ttsengine.DataDest;
import com.qq.ttsengine.DataProducer;
import com.qq.ttsengine.DataSource;
import com.tencent.mars.xlog.Log;

import java.util.LinkedList;

import speech.TtsDataHolder;
import speech.TtsSpeakParams;

/**
 * 生产队列
 */
public abstract class SentenceQueue implements DataSource {

	/**
	 * isPrepared needs at least this many stored sentences.
	 */
	private static final int MIN_QUEUE_COUNT = 1;
	private static final int MAX_QUEUE_COUNT = 10000;
	protected volatile LinkedList<TtsSpeakParams> mSentenceQueue = new LinkedList<>();
	private DataProducer mProducer;
	private DataDest mDest;

	@Override
	public void enqueue(TtsSpeakParams paragraph) {
		try {
			Log.i(TAG, "tts | SentenceQueue | enqueue_\u63d2\u5165:" + paragraph.toString());
			/**
			 * 队列中新增成员时
			 */
			paragraph.getText();
			if (!paragraph.isSpecialFlag()) {
				mSentenceQueue.add(paragraph);
			}
			Log.i(TAG, "tts | SentenceQueue | mSentenceQueue \u7684 size:" + mSentenceQueue.size());
			if (null != mDest && !mDest.isDataSatisfied()) {
				// Only a special flag triggers prepared; the EPUB parser, for one, enqueues a
				// sentence followed by a ready flag.
				if (isPrepared() && paragraph.isSpecialFlag()) {
					mDest.prepared();
				}
			}
		} catch (Exception e) {
			Log.printErrStackTrace(SentenceQueue.class.getSimpleName(), e, null, null);
			e.printStackTrace();
		}
	}

	/**
	 * 是否已经可以提供句子供tts播放
	 */
	public boolean isPrepared() {
		return (MIN_QUEUE_COUNT <= mSentenceQueue.size()) ? true : false;
	}

	@Override
	public boolean isLocalData() {
		if (null != mProducer) {
			return mProducer.isLocalData();
		}
		return false;
	}

	@Override
	public TtsDataHolder nextData() {
		TtsDataHolder holder = new TtsDataHolder();
		// Type 1 reports the end when no sentences remain and a destination is set; otherwise the
		// head sentence is removed and wrapped.
		if (0 == size() && null != mDest) {
			holder.setType(1);
		} else {
			try {
				TtsSpeakParams p = mSentenceQueue.removeFirst();
				Log.d(TAG, "tts | nextData | enqueue_\u79fb\u9664\u5934\u90e8:" + p.toString());
				Log.d(TAG, "tts | nextData | mSentenceQueue \u7684 size:" + mSentenceQueue.size());
				holder.setSpeakParams(p);
			} catch (Exception e) {
				Log.printErrStackTrace(SentenceQueue.class.getSimpleName(), e, null, null);
				e.printStackTrace();
			}
		}
		return holder;
	}

	public abstract TtsSpeakParams getHolder() throws InterruptedException;

	@Override
	public int produceData() {
		Log.d(TAG, "produceData");
		return mProducer.produceData();
	}

	public int size() {
		return mSentenceQueue.size();
	}

	@Override
	public void release() {
		mSentenceQueue.clear();
		mProducer = null;
		mDest = null;
	}

	@Override
	public int produceNextData() {
		Log.d(TAG, "produceNextData");
		return mProducer.produceNextData();
	}

	@Override
	public void setDataProducer(DataProducer producer) {
		mProducer = producer;
		// Links both ways so the producer's parser can enqueue here.
		producer.setDataSource(this);
	}

	@Override
	public void setDataDest(DataDest holderQueue) {
		mDest = holderQueue;
	}

	@Override
	public TtsDataHolder nextData(boolean hasData) {
		TtsDataHolder output = new TtsDataHolder();
		if (0 == size() && null != mDest) {
			// 没有句子了，但播放列表中还有书
			// 需要通知播放队列做相关的处理
			if (!hasData) {
				// Type 3 when the producer still holds unparsed chunks, type 1 when it holds none;
				// with hasData true the output carries neither type nor sentence.
				int tcount = mProducer.size();
				if (tcount > 0) {
					output.setType(3);
				} else {
					output.setType(1);
				}
				Log.i(TAG, "tts | nextData | result special type:" + output.getType() + "\nmProducer \u7684 size:" + mProducer.size());
			}
		} else {
			try {
				// The subclass may pack several sentences into this one holder.
				TtsSpeakParams p = getHolder();
				output.setSpeakParams(p);
				Log.d(TAG, "tts | nextData | enqueue_\u79fb\u9664\u5934\u90e8:" + p.toString() + "\nmSentenceQueue \u7684 size:" + mSentenceQueue.size());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return output;
	}

	@Override
	public void checkCrosspage(TtsSpeakParams p) {
		if (null != mProducer) {
			mProducer.checkCrosspage(p);
		}

	}

	private static final String TAG = "TtsFacade.SentenceQueue";
}
