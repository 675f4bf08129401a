package com.qq.reader.adv.handler;

// P10SKEL
public class BookAdvertisementHandle {
}
