package com.qq.reader.talmero.selection;

// P3SKEL
public interface ResourceLoadProgressListener {
}
