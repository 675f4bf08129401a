package com.qq.ttsengine;

public class SpeakShower {
}
