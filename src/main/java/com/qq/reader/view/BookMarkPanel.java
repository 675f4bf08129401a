package com.qq.reader.view;

// P3SKEL
public class BookMarkPanel {
}
