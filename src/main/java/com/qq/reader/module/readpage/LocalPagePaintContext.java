package com.qq.reader.module.readpage;

import android.content.Context;

import java.util.regex.Pattern;

import reader.tts.BaseTtsController2;

/**
 * Pages of a local book. With titles on (isTitlePurposeType), paragraphs that read as chapter
 * headings ("第十二章 ...", "Chapter 12 ...") are drawn as titles.
 */
public class LocalPagePaintContext extends PagePaintContext {

    static final Pattern HEADING = Pattern.compile(
            "^[ \\t\\u3000]*(第[0-9零一二三四五六七八九十百千万两]+[章节回卷集部篇]|Chapter\\s+\\d+)");

    public final boolean isTitlePurposeType;

    public LocalPagePaintContext(Context context, BaseTtsController2 bookReader, boolean isTitlePurposeType) {
        super(context, bookReader);
        this.isTitlePurposeType = isTitlePurposeType;
    }

    @Override
    protected boolean isTitleParagraph(String text, int paragraphStart) {
        if (!isTitlePurposeType) {
            return false;
        }
        int end = Math.min(text.length(), paragraphStart + 40);
        return HEADING.matcher(text.substring(paragraphStart, end)).find();
    }
}
