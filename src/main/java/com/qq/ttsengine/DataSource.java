package com.qq.ttsengine;

import speech.TtsDataHolder;
import speech.TtsSpeakParams;

/**
 * Queue of sentences between a producer, which finds them in the book, and the engine, which
 * reads them.
 */
public interface DataSource {

    void enqueue(TtsSpeakParams paragraph);

    boolean isLocalData();

    TtsDataHolder nextData();

    TtsDataHolder nextData(boolean hasData);

    int produceData();

    int produceNextData();

    void release();

    void setDataProducer(DataProducer producer);

    void setDataDest(DataDest dest);

    void checkCrosspage(TtsSpeakParams params);
}
