package com.ixlefen.tts.baipai;

/**
  * bool class
  */
public final class R$bool {
}
