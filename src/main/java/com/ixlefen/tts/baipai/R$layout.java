package com.ixlefen.tts.baipai;

/**
  * layout class
  */
public final class R$layout {
}
