/*
 * Assigns fixed integer ids to bindable property names, _all being zero and isReferred five.
 */
package com.qq.reader.entity;

public class BR {
  public static final int _all = 0;

  public static final int baseCard = 1;

  public static final int card = 2;

  public static final int isNight = 3;

  public static final int isReaded = 4;

  public static final int isReferred = 5;
}
