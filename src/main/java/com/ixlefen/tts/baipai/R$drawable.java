package com.ixlefen.tts.baipai;

/**
  * drawable class
  */
public final class R$drawable {
}
