package com.qq.ttsengine;

public class DataDest {
}
