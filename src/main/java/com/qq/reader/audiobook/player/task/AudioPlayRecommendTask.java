package com.qq.reader.audiobook.player.task;

public class AudioPlayRecommendTask {
}
