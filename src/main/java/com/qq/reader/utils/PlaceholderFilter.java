/*
 * Maps text equal to any of three placeholder string resources to an empty string, and returns any
 * other text unchanged.
 */
package com.qq.reader.utils;

import com.qq.reader.appcommon.R;
import com.qq.reader.common.utils.CommonUtility;

/**
 * 占位符过滤工具类
 */
public class PlaceholderFilter {

    /**
     * 检查文本是否为占位符
     *
     * @param text 要检查的文本
     * @return 如果是占位符返回空字符串，否则返回原文本
     */
    public static String filterPlaceholder(String text) {
        // The resources are looked up on every call; a null text equals none of them and comes
        // back as null.
        String phStory = CommonUtility.getString(R.string.placeholder_story);
        String phAuthor = CommonUtility.getString(R.string.placeholder_author);
        String phHint = CommonUtility.getString(R.string.placeholder_hint);

        if (phStory.equals(text)) return "";
        if (phAuthor.equals(text)) return "";
        if (phHint.equals(text)) return "";
        return text;
    }
}
