package com.ixlefen.tts.baipai;

/**
  * integer class
  */
public final class R$integer {
}
