package com.qq.ttsengine;

import chunk.ReadChunk;
import speech.TtsSpeakParams;

/**
 * Finds sentences in chunks of book text on its own thread and puts them into a data source.
 */
public abstract class DataProducer extends Thread {

    public abstract void addBufferHolder(ReadChunk chunk);

    public abstract void addTtsSpecialFlag(int type);

    public abstract void initParser(int type);

    public abstract boolean isInputFileEnd();

    /** Asks the book for the chunk at the reading point. */
    public abstract int produceData();

    /** Asks the book for the chunk after the last one. */
    public abstract int produceNextData();

    /** Chunks waiting to be parsed. */
    public abstract int size();

    public abstract void setDataSource(DataSource source);

    public abstract void release();

    public abstract boolean isLocalData();

    public abstract void checkCrosspage(TtsSpeakParams params);
}
