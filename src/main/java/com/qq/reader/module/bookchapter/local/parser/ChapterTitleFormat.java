/*
 * Builds titles from zero-based indices by adding one: index 0 gives 第1章, and name A with index 2
 * gives A(3).
 */
package com.qq.reader.module.bookchapter.local.parser;

public class ChapterTitleFormat {
    // 统一标题序号
    public static String formatChapterTitle(int index) {
        return "第" + (index + 1) + "章";
    }

    // 添加行内序号
    public static String formatIndexedName(String name, int index) {
        return name + "(" + (index + 1) + ")";
    }
}
