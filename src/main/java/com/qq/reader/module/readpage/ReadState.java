/*
 * Holds a font size and a read-aloud state, read back through getters.
 */
package com.qq.reader.module.readpage;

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
