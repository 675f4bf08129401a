package com.ixlefen.tts.basic.platform;

public class k_2 {
}
