package com.qq.ttsengine;

// P3SKEL
public class TtsSentenceQueue {
    public Object produceData;
    public Object size;
    public Object produceData() {
        return produceData;
    }
    public Object size() {
        return size;
    }
}
