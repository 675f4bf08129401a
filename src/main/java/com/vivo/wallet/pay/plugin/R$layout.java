/*
 * Holds one fixed int constant, layoutPayMain, read as a static field.
 */
package com.vivo.wallet.pay.plugin;

public final class R$layout {

  public static final int layoutPayMain = 2131494140;
}
