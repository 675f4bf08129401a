package com.ixlefen.tts.sdk.entity;

public class SpeakContentType {
}
