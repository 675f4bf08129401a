/*
 * Forwards each call to one BookRepository instance and passes the mark and callback through
 * unchanged: addMark to loadChapter, hasMark to canHandle, updateMark to loadEpubData and
 * removeMark to loadTextData.
 */
package com.qq.reader.audiobook.tts;

import app.bookmodel.BookRepository;
import com.qq.reader.common.mark.Mark;

import callback.BookListCallback;
import callback.BookInfoCallback;
import callback.ChapterFetchCallback;
import chapter.ChapterChunk;

public class TtsMarkHelper {

  public final BookRepository markManager = new BookRepository();

  public void addMark(Mark mark, ChapterChunk chapterChunk, ChapterFetchCallback callback) {
    markManager.loadChapter(mark, chapterChunk, callback);
  }

  public boolean hasMark(Mark mark) {
    return markManager.canHandle(mark);
  }

  public void updateMark(Mark mark, BookListCallback callback) {
    markManager.loadEpubData(mark, callback);
  }

  public void removeMark(Mark mark, BookInfoCallback callback) {
    markManager.loadTextData(mark, callback);
  }

}
