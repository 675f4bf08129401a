package com.qq.reader.adv;

// P10SKEL
public class AdvItem {
}
