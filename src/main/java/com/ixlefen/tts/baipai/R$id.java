package com.ixlefen.tts.baipai;

/**
  * id class
  */
public final class R$id {
}
