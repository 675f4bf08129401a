package com.qq.reader.module.readpage.presenter;

// P3SKEL
public class ReadPagePresenter {
}
