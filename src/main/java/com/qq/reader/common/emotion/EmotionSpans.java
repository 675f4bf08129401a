package com.qq.reader.common.emotion;

public class EmotionSpans {
}
