package com.qq.reader.utils;

public class ImmerseUtils {
}
