package com.qq.reader.core.utils;

public class ActivityStateUtils {
}
