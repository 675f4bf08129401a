package com.qq.ttsengine;

public interface ISentenceProducer {
}
