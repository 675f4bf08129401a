package com.qq.reader.model.audio.entity;

public class Audio {
}
