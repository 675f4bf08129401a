package com.qq.ttsengine;

// P3SKEL
public interface ISentenceProducer {
}
