package com.qq.reader.audiobook.player.core;

public class AudioPlayerPreloadManager {
}
