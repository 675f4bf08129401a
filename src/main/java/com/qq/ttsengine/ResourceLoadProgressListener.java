package com.qq.ttsengine;

public class ResourceLoadProgressListener {
}
