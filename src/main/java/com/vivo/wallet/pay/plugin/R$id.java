/*
 * Holds four public static final int constants named for views, with values fixed at compile time.
 */
package com.vivo.wallet.pay.plugin;

public final class R$id {

  public static final int viewIdFirst = 2131298529;

  public static final int viewIdSecond = 2131298996;

  public static final int viewIdThird = 2131299487;

  public static final int viewIdFourth = 2131299488;
}
