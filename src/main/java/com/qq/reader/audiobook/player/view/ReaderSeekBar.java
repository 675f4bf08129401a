package com.qq.reader.audiobook.player.view;

public class ReaderSeekBar {
}
