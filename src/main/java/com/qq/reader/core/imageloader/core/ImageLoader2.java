package com.qq.reader.core.imageloader.core;

public class ImageLoader2 {
}
