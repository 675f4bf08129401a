package com.qq.reader.module.bookstore.qweb.fragment;

// P3SKEL
public interface MarkActionListener {
}
