package com.qq.reader.core.config;

public class ConfigCenter {
}
