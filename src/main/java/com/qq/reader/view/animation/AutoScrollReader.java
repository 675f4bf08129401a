package com.qq.reader.view.animation;

// P3SKEL
public class AutoScrollReader {
}
