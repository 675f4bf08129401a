package com.qq.ttsengine;

import java.util.LinkedList;

import speech.TtsDataHolder;
import speech.TtsSpeakParams;

/**
 * The sentences of the book waiting to be read aloud, between the producer that cuts them from
 * the text and the player that reads them. The player takes its next buffer with nextData: a
 * buffer (type 2), "more is being prepared" (type 3) or "no more" (type 1).
 */
public abstract class SentenceQueue implements DataSource {

    protected final LinkedList<TtsSpeakParams> mSentenceQueue = new LinkedList<>();
    protected DataProducer mProducer;
    protected DataDest mDest;

    /** The next buffer to read, packed from the queued sentences. */
    public abstract TtsSpeakParams getHolder() throws InterruptedException;

    public abstract int getTTSMaxWords();

    @Override
    public void enqueue(TtsSpeakParams paragraph) {
        synchronized (mSentenceQueue) {
            mSentenceQueue.add(paragraph);
        }
        // A player waiting for data is told it has some.
        DataDest dest = mDest;
        if (dest != null && !dest.isDataSatisfied()) {
            dest.prepared();
        }
    }

    @Override
    public boolean isLocalData() {
        return mProducer != null && mProducer.isLocalData();
    }

    @Override
    public TtsDataHolder nextData() {
        return nextData(true);
    }

    /**
     * With nothing queued, the producer is asked for more (when hasData allows) and the answer is
     * "being prepared", or "no more" once the input has ended.
     */
    @Override
    public TtsDataHolder nextData(boolean hasData) {
        TtsDataHolder holder = new TtsDataHolder();
        boolean empty;
        synchronized (mSentenceQueue) {
            empty = mSentenceQueue.isEmpty();
        }
        if (empty) {
            if (mProducer == null || mProducer.isInputFileEnd()) {
                holder.setType(1);
            } else {
                if (hasData) {
                    mProducer.produceData();
                }
                holder.setType(3);
            }
            return holder;
        }
        try {
            TtsSpeakParams params;
            synchronized (mSentenceQueue) {
                params = getHolder();
            }
            holder.setType(2);
            holder.setSpeakParams(params);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            holder.setType(3);
        }
        return holder;
    }

    @Override
    public int produceData() {
        return mProducer == null ? 0 : mProducer.produceData();
    }

    @Override
    public int produceNextData() {
        return mProducer == null ? 0 : mProducer.produceNextData();
    }

    @Override
    public void release() {
        synchronized (mSentenceQueue) {
            mSentenceQueue.clear();
        }
        if (mProducer != null) {
            mProducer.release();
        }
        mDest = null;
    }

    @Override
    public void setDataProducer(DataProducer producer) {
        mProducer = producer;
    }

    @Override
    public void setDataDest(DataDest dest) {
        mDest = dest;
    }

    @Override
    public void checkCrosspage(TtsSpeakParams params) {
        if (mProducer != null) {
            mProducer.checkCrosspage(params);
        }
    }
}
