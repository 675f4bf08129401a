package com.qq.reader.module.readpage;

// P3SKEL
public interface ReadNoticeHelper {
    public interface Callback {
    }
}
