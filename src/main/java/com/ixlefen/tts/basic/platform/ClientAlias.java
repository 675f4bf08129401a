package com.ixlefen.tts.basic.platform;

public class ClientAlias {
}
