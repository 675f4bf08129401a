package com.qq.ttsengine;

// P3SKEL
public class TtsSentenceQueue {
    public boolean size;
    public void produceData() {}
    public boolean size() {
        return size;
    }
}
