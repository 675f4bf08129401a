package com.qq.reader.common.utils;

import app.settings.PlatformConstants;

/**
 * 用于判断当前渠道信息
 */
public class ChannelChecker {
    /**
     * Returns an empty string for channels with no unite scheme, such as samsung, cofree or
     * common. Note that vivo maps to uniteqqreader.
     */
    public static String getUniteScheme() {
        String scheme = "";
        if(isOppo()){
            scheme = "uniteoppobook://";
        }else if(isHongxiu()){
            scheme = "unitehxbook://";
        }else if (isVivo()){
            scheme = "uniteqqreader://";
        }else if(isHonorOrHuawei()){
            scheme = "unitehnreader://";
        }
        return scheme;
    }

    /**
     * All channel checks ignore case and dereference PlatformConstants.channel, so a null channel
     * throws here.
     */
    public static boolean isHonorOrHuawei(){
        return PlatformConstants.channel.equalsIgnoreCase("honor") ||
                PlatformConstants.channel.equalsIgnoreCase("huawei");
    }

    public static boolean isCofree(){
        return PlatformConstants.channel.equalsIgnoreCase("cofree");
    }

    public static boolean isCommon(){
        return PlatformConstants.channel.equalsIgnoreCase("common");
    }

    public static boolean isStandardChannel(){
        return isHonorOrHuawei() || isCommon() || isCofree();
    }

    public static boolean isHongxiu(){
        return PlatformConstants.channel.equalsIgnoreCase("hongxiu");
    }

    public static boolean isOppo(){
        return PlatformConstants.channel.equalsIgnoreCase("oppo");
    }

    public static boolean isSamsung(){
        return PlatformConstants.channel.equalsIgnoreCase("samsung");
    }

    public static boolean isVivo() {
        return PlatformConstants.channel.equalsIgnoreCase("vivo");
    }
}
