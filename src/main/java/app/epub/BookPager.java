/*
 * Contract for reading a book chapter by chapter: parsing it, moving the current chapter, and
 * converting between reading ratios, page numbers and encoded positions. In the shown
 * implementation parseBook comes before the other calls and release ends the pager's use.
 */
package app.epub;

import android.util.Pair;

import book.content.PageRange;
import book.content.ReaderCallback;

import format.epub.common.text.model.TextModel;

import listener.EpubLoadListener;

import position.TextPosition;

import reader.book.BookInterface;

public interface BookPager {

    /**
    * 获取当前章节的总页数
    *
    */
    int getCurrentChapterPageCount();

    /**
     * 比例换算为位置(获取点位)
     *
     */
    TextPosition getPositionAt(double value);

    /**
     * 获取指定章节的起始页
     *
     */
    int getChapterStartPage(int chapterIndex);

    /**
     * AbstractBookPager returns a new pager of the same class sharing the book data, or null when
     * one cannot be built.
     */
    BookPager copy();

    /**
     * 获取页面的位置ID
     *
     */
    long getPosition(int chapterIndex, int page);

    /**
     * AbstractBookPager ignores this until parseBook has built its pagination.
     */
    void setPageListener(ReaderCallback.PageCallback pageListener);

    /**
     * 当前章节的起始页偏移量及结束页偏移量
     *
     */
    Pair<Integer, Integer> getCurrentPageRange();

    /**
     * 当前章节实体
     *
     */
    PageRange getCurrentChapter();

    /**
     * 指定章节的起始页偏移量及结束页偏移量
     *
     */
    Pair<Integer, Integer> getChapterRange(int chapterIndex);

    /**
     * False when the chapter could not be loaded; AbstractBookPager clamps negative indexes to 0.
     */
    boolean gotoChapter(int chapterIndex);

    /**
     * 上一章节是否存在
     *
     */
    boolean hasComments();

    /**
     * 下一章节是否存在
     *
     */
    boolean hasImages();

    /**
     * 当前章节的数据层{@link PageRange#defaultModel}
     *
     */
    TextModel getCurrentTextModel();

    /**
     * 下一个章节数据
     *
     */
    PageRange getNextChapter();

    /**
     * 总章节数
     *
     */
    int getChapterCount();

    /**
     * 获取指定的文本数据层{@link PageRange#defaultModel}
     *
     */
    TextModel getTextModel(int chapterIndex);

    /**
     * 输入一个比例点位换算进度=》输出对外进度
     *
     */
    Double getReadProgress(double point);

    /**
     * 切换到上一章节
     */
    void moveToNextChapter();

    /**
     * 解析EPUB数据
     *
     */
    boolean parseBook(BookInterface book, ReaderCallback.PageCallback pageCallback
            , EpubLoadListener epubLoadListener);

    /**
     * In AbstractBookPager this is -1 until a chapter is chosen.
     */
    int getChapterIndex();

    /**
     * 切换到下一章节
     */
    void moveToPreviousChapter();

    /**
     * 释放缓存资源
     *
     */
    void release();
}
