/*
 * Holds a showing flag that isShowing reports; refresh keeps no state.
 */
package com.qq.reader.module.readpage;

public class ReadPagePanel {
    public boolean showing;
    public boolean isShowing() {
        return showing;
    }
    public void refresh(boolean value) {}
}
