package com.qq.reader.module.readpage;

// P3SKEL
public class ReadState {
    public int fontSize;
    public int ttsState;
    public int getFontSize() {
        return fontSize;
    }
    public int getTtsState() {
        return ttsState;
    }
}
