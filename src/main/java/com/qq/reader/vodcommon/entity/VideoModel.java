package com.qq.reader.vodcommon.entity;

public class VideoModel {
}
