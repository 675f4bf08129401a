/*
 * Holds five fixed int constants, app_name and four numbered string entries, read as static
 * fields.
 */
package com.vivo.wallet.pay.plugin;

public final class R$string {

  public static final int app_name = 2131886237;

  public static final int stringFirst = 2131887920;

  public static final int stringSecond = 2131887921;

  public static final int stringThird = 2131887927;

  public static final int stringFourth = 2131887928;
}
