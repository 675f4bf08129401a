package com.ixlefen.tts.baipai;

/**
  * dimen class
  */
public final class R$dimen {
}
