/*
 * Serves an EPUB book's chapter list and content from its local file. initBook creates the book
 * and its EpubFileReader as a pair; loadChapterList rebuilds them when the mark's path changes and
 * turns loaded chapters into marks, and fetchContent hands the reader itself back as the content
 * source.
 */
package com.qq.reader.model.book.datasource.cache;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import reader.book.BookInterface;

import callback.BookListCallback;
import callback.ChapterFetchCallback;

import callbackwrapper.ResultNotifier;

import chapter.ChapterChunk;

import com.qq.reader.common.mark.Mark;
import com.qq.reader.model.book.entity.book.QREPubBook;
import com.qq.reader.talmero.fileparse.BookFileSource;

import app.datasource.CacheDataSource;
import app.datasource.ChapterCallback;

import listener.EpubLoadListener;

import epub.reader.EpubFileReader;
import epub.reader.EpubReaderModel;

import format.epub.common.chapter.EPubChapter;

import java.util.List;

import bookmark.BookmarkCodec;

import app.reader.MarkConverter;

/**
 * Epub的缓存数据源
 */
public class EpubCacheDataSource implements CacheDataSource, ChapterCallback {
    public EpubReaderModel parser;
    public QREPubBook book;

    public EpubCacheDataSource(Mark mark) {
        initBook(mark);
    }

    @Override
    public void loadChapterList(Mark mark, BookListCallback callback) {
        // Rebuilds only when the mark names a non-empty path different from the current book's, so
        // a repeat call with the same file reuses the loaded reader.
        if (!TextUtils.isEmpty(mark.getBookPath()) && !mark.getBookPath().equals(book.getBookPath())) {
            initBook(mark);
        }

        /**
         * 加载章节目录
         */
        ResultNotifier bookListCallback = new ResultNotifier(callback);
        parser.loadContent(null, new EpubLoadListener() {
            // Stays null until onChaptersLoaded runs, so isChapterListReady reports false before
            // then and also when the chapter list is empty.
            private List<Mark> chapterMarks;
            @Override
            public void onChaptersLoaded(List<EPubChapter> chapterList, boolean isLocalImport) {
                chapterMarks = MarkConverter.buildMarksFromChapters(book, chapterList);
                bookListCallback.notifyLoaded(book, chapterList, chapterMarks, isLocalImport);
            }

            @Override
            public boolean isChapterListReady(BookInterface book) {
                return chapterMarks != null && !chapterMarks.isEmpty();
            }
        });
    }

    @Override
    public boolean isCached(@NonNull Mark mark) {
        // Books that need downloading count as cached only once the book has a non-empty file
        // path; all others count as cached at once.
        if(mark.epubNeedDownload()) { //已下载才算完成拉取
            return book != null && !TextUtils.isEmpty(book.getBookPath());
        }
        return true;
    }

    @Override
    public void fetchContent(@NonNull Mark mark, ChapterChunk chapterChunk, ChapterFetchCallback callback) {
        if(book == null) {
            callback.onSuccess(null);
            return;
        }

        long startPosition = mark.getStartPoint();
        // The chapter index is decoded from the mark's start point; the callback fires only when
        // that chapter's paragraphs are fixed, otherwise this method returns without calling it.
        int curChapterIndex = BookmarkCodec.getChapterIndex(startPosition);
        if (parser.isParagraphFixed(curChapterIndex)) {
            callback.onSuccess((BookFileSource) parser);
        }
    }

    public final void initBook(Mark mark) {
        book = createBook(mark);
        parser = new EpubFileReader(book);
    }

    public final QREPubBook createBook(Mark mark) {
        long bookId = mark.getBookId();
        return QREPubBook.createBookForFile(mark.getBookPath(), bookId);
    }
}
