package com.ixlefen.tts.sdk;

public class PlayState {
}
