/*
 * Mutable static ad ids; unassigned ints stay 0 and the String stays null.
 */
package com.qq.reader.adv;

public class AdIds {
    public static int READ_PAGE_BANNER_ID;
    public static String concessionPositionId;
    public static int exposureAdId;
    public static int readingAdId;
}
