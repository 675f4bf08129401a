package com.ixlefen.tts.baipai;

/**
  * interpolator class
  */
public final class R$interpolator {
}
