/*
 * Picks ad slot id strings once, at class load, according to the distribution channel reported by
 * ChannelChecker.
 */
package com.qq.reader.adv;

import com.qq.reader.common.utils.ChannelChecker;

public class AdvSlotIds {
    public static String mainAdvId;
    public static String popupAdvId;
    public static String bannerAdvId;

    static {
        if (ChannelChecker.isVivo()) {
            mainAdvId = "103766";
        } else {
            mainAdvId = "103615";
        }

        // On channels other than these two, popupAdvId and bannerAdvId are never assigned and stay
        // null.
        if (ChannelChecker.isOppo()) {
            popupAdvId = "104300";
            bannerAdvId = "103751";
        } else if (ChannelChecker.isHonorOrHuawei()) {
            popupAdvId = "104186";
            bannerAdvId = "103750";
        }
    }
}
