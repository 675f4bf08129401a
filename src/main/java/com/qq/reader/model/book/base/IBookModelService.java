/*
 * Declares a component service that is set up through init with a Context, supplies a
 * ChapterLoader for a Mark and parses a first chapter from a loader.
 */
package com.qq.reader.model.book.base;

import android.content.Context;

import reader.online.ChapterLoader;

import com.qq.reader.common.mark.Mark;

import component.ComponentInitializer;

import java.io.IOException;

import position.TextPosition;

public interface IBookModelService extends ComponentInitializer {
    public String parseFirstChapter(ChapterLoader input, String title, TextPosition chapterId) throws IOException;

    @Override
    public void init(Context context);

    public ChapterLoader getReaderOnlineInput(Mark mark);
}
