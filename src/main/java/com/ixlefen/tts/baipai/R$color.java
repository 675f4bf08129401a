package com.ixlefen.tts.baipai;

/**
  * color class
  */
public final class R$color {
}
