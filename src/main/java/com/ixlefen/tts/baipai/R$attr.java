package com.ixlefen.tts.baipai;

/**
  * attr class
  */
public final class R$attr {
}
