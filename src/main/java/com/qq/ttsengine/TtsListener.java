package com.qq.ttsengine;

public interface TtsListener {
}
