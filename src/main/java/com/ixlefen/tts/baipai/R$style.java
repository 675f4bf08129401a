package com.ixlefen.tts.baipai;

/**
  * style class
  */
public final class R$style {
}
