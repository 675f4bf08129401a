package com.qq.ttsengine;

public interface SpeakProgressHandler {
}
