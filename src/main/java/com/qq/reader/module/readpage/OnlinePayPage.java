/*
 * Interface whose implementers report one boolean state, plus an empty listener interface.
 */
package com.qq.reader.module.readpage;

public interface OnlinePayPage {
    boolean getState();
    public interface PayListener {
    }
}
