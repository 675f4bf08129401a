package app.numeric;

import android.text.TextUtils;

/**
 * 描述：Int 解析相关工具类
 */
public class IntParseUtils {

    /** 解析字符串 为空或为 "null" 时，返回0
     *
     * @param value 字符串
     */
    public static int parseIntOrZero(String value){

        if(TextUtils.isEmpty(value)){
            return 0;
        }

        if("null".equalsIgnoreCase(value)){
            return 0;
        }

        // Any other non-numeric text, including surrounding spaces, throws NumberFormatException
        // instead of returning 0.
        return Integer.valueOf(value);
    }
}
