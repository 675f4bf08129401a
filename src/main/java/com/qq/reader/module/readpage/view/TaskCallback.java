package com.qq.reader.module.readpage.view;

// P3SKEL
public interface TaskCallback {
    void onStart();
    void onSuccess();
}
