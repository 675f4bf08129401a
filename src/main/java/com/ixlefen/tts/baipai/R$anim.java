package com.ixlefen.tts.baipai;

/**
  * anim class
  */
public final class R$anim {
}
