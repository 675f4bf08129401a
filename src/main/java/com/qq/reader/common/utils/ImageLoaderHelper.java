package com.qq.reader.common.utils;

// P3SKEL
public class ImageLoaderHelper {
}
