package com.qq.reader.adv;

public class AdvConfigManager {
}
