package com.qq.reader.adv;

public interface AdvCallback {
}
