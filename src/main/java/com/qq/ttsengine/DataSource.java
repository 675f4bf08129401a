package com.qq.ttsengine;

public interface DataSource {
}
