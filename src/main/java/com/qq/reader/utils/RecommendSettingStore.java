/*
 * Keeps an on/off recommendation switch for each book in the "bookshelf_recommend_setting"
 * preference file. The key is the book id in decimal, and ids of zero or below are ignored on
 * write and read as off.
 */
package com.qq.reader.utils;

import com.qq.reader.core.utils.PreferenceHelper;

/**
 * 文件说明 推荐开关设置及提供获取相关信息的方法
 */
public class RecommendSettingStore extends PreferenceHelper {
    public static String getConfigFileName() {
        return "bookshelf_recommend_setting";
    }

    public static void setRecommendEnabled(long bookId, boolean isEnabled) {
        if (bookId <= 0) {
            return;
        }
        if (isEnabled) {
            putBoolean(getConfigFileName(), String.valueOf(bookId), true);
        } else {
            // Disabling writes false only when true is stored. An id that was never set stays
            // absent and still reads false.
            if (isRecommendEnabled(bookId)) {
                putBoolean(getConfigFileName(), String.valueOf(bookId), false);
            }
        }
    }

    public static boolean isRecommendEnabled(long bookId) {
        if (bookId <= 0) {
            return false;
        }
        return getBoolean(getConfigFileName(), String.valueOf(bookId), false);

    }


}
