/*
 * Packs queued sentences into speakable buffers no longer than a fixed character limit. getHolder
 * first drains any text left over from an oversized sentence, in slices of at most the limit, and
 * gives each slice that sentence's start, end, chunk index and tag. Otherwise it takes the first
 * sentence and keeps appending following sentences while the joined text stays within the limit,
 * registering each as a child of the output. An empty queue, or an exception thrown while the
 * queue is empty, yields a holder of type 1.
 */
package com.qq.reader.plugin.tts;

import android.text.TextUtils;

import speech.TtsSpeakParams;

/**
 * 这里对句子进行拼装，取出较小的句子拼装成较大的可读Buff
 */
public class DefaultSentenceQueue extends SentenceQueue {

	/**
	 * The oversized sentence whose unread tail is in mUnReadContent; it supplies positions and
	 * chunk data for every leftover slice.
	 */
	private TtsSpeakParams mTtsInputHolder; // 每次处理后剩下的

	private String mUnReadContent; // 每次处理后剩下的

	/**
	 * Character limit per buffer, fixed at construction and returned by getTTSMaxWords.
	 */
	private final int maxWord;

	public DefaultSentenceQueue(int maxword) {
		maxWord = maxword;
	}

	@Override
	public TtsSpeakParams getHolder() throws InterruptedException {
		TtsSpeakParams ttsOutputHolder = null;
		try {
			int maxCount = getTTSMaxWords();
			/**
			 * 处理Buff没用完的情况， 比如最大块是100， 我们切了十个句子， 但是第十句时200字，所以就把200字的极端扔给系统去读，余下的100字剩下即可
			 */
			if (!TextUtils.isEmpty(mUnReadContent) && null != mTtsInputHolder) {
				ttsOutputHolder = new TtsSpeakParams();
				// Example: with a limit of 100 and 250 chars left, this call returns 100 and keeps
				// 150; the next returns 100, then the last 50 empties the leftover.
				if (mUnReadContent.length() > maxCount) {
					ttsOutputHolder.setContent(mUnReadContent.substring(0, maxCount), mTtsInputHolder.getStart(), mTtsInputHolder.getEnd());
					mUnReadContent = mUnReadContent.substring(maxCount);// 存下剩余的字符串给下次处理
				} else {
					ttsOutputHolder.setContent(mUnReadContent, mTtsInputHolder.getStart(), mTtsInputHolder.getEnd());
					mUnReadContent = "";
				}
				ttsOutputHolder.setChunkIndex(mTtsInputHolder.getChunkIndex());
				ttsOutputHolder.setChunkTag(mTtsInputHolder.getChunkTag());
				return ttsOutputHolder;
			} else {
				ttsOutputHolder = new TtsSpeakParams();
				/**
				 * 当队列为空时直接返回带有标志位的holder
				 */
				if (mSentenceQueue.isEmpty()) {
					ttsOutputHolder.setType(1);
					return ttsOutputHolder;
				}

				/**
				 * 首先对第一个句子赋值，主要是为了得到开始的progress
				 */
				TtsSpeakParams temp = mSentenceQueue.removeFirst();
				// The first sentence is cut in place to the limit so it still opens this buffer;
				// its tail is read by the following calls.
				if (temp.getText().length() > maxCount) {
					mUnReadContent = temp.getText();
					temp.setContent(mUnReadContent.substring(0, maxCount), temp.getStart(), temp.getEnd());
					mUnReadContent = mUnReadContent.substring(maxCount);// 存下剩余的字符串给下次处理
					mTtsInputHolder = temp;
				}

				StringBuilder sBuilder = new StringBuilder();
				String pronounce = temp.getText();
				long startProgress = temp.getStart();
				sBuilder.append(pronounce);
				// Cumulative length: sentences of 30 and 40 chars get buffer lengths 30 and 70.
				temp.setBuffLength(sBuilder.length());// 记录下当前这个holder读完后buff的长度
				temp.setParentHolder(ttsOutputHolder); // 记录下带有此holder的buff
				ttsOutputHolder.addChild(temp);

				/**
				 * 从队列中取出句子并编排， 直到剩下的已经超过maxCount字
				 */
				while (mSentenceQueue.size() > 0) {
					TtsSpeakParams peek = mSentenceQueue.peek();
					// Example: limit 100, buffer at 70, next sentence 40 chars, 110 exceeds 100 so
					// packing stops and that sentence waits for the next call.
					if (peek != null && sBuilder.length() + peek.getText().length() <= maxCount) {
						temp = mSentenceQueue.removeFirst();
						pronounce = temp.getText();
						sBuilder.append(pronounce);
						temp.setBuffLength(sBuilder.length());
						temp.setParentHolder(ttsOutputHolder);
						ttsOutputHolder.addChild(temp);
					} else {
						/**
						 * 只要当剩下的句子能加进去，就加进去， 直到不能加为止退出
						 */
						break;
					}
				}

				// The buffer spans from the first sentence's start to the last appended sentence's
				// end, and takes the last sentence's type.
				ttsOutputHolder.setContent(sBuilder.toString(), startProgress, temp.getEnd());
				ttsOutputHolder.setType(temp.getType());
			}

		} catch (Throwable ex) {
			ex.printStackTrace();
			ttsOutputHolder = new TtsSpeakParams();
			/**
			 * 当队列为空时直接返回带有标志位的holder
			 */
			if (mSentenceQueue.isEmpty()) {
				ttsOutputHolder.setType(1);
			}

		}
		return ttsOutputHolder;
	}

	public int getTTSMaxWords() {
		return maxWord;
	}

}
