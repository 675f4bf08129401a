package com.qq.reader.module.readpage;

// P3SKEL
public class ReadPagePanel {
    public boolean showing;
    public int refresh;
    public boolean isShowing() {
        return showing;
    }
    public int refresh(boolean value) {
        return refresh;
    }
}
