package com.qq.ttsengine;

public class DataProducer {
}
