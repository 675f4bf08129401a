package com.ixlefen.tts.sdk.kernel;

public class VoiceListType {
}
