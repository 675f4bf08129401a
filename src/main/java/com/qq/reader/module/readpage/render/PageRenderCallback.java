package com.qq.reader.module.readpage.render;

// P3SKEL
public interface PageRenderCallback {
}
