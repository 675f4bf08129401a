/*
 * Holds whether the page was flipped left, set through setFlippedLeft.
 */
package com.qq.reader.module.readpage;

public class ReadPageFlipState {
    public boolean flippedLeft;
    public void setFlippedLeft(boolean value) {
        this.flippedLeft = value;
    }
}
