package com.qq.reader.module.readpage;

// P3SKEL
public class ReadPagePanel {
    public boolean showing;
    public boolean isShowing() {
        return showing;
    }
    public void refresh(boolean value) {}
}
