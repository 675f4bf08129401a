package com.qq.reader.module.readpage;

// P3SKEL
public interface BookLoadNotifier {
    public interface Listener {
    }
}
