package com.qq.ttsengine;

public class TtsEngine {
}
