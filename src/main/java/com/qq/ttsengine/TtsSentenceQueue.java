package com.qq.ttsengine;

public class TtsSentenceQueue {
    public boolean size;
    public void produceData() {}
    public boolean size() {
        return size;
    }
}
