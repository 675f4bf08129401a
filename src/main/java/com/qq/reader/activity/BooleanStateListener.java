/*
 * Callback contract with one method that receives a show-or-hide flag.
 */
package com.qq.reader.activity;

public interface BooleanStateListener {
    void setVisible(boolean show);
}
