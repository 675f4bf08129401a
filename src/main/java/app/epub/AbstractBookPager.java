/*
 * Turns an EPUB book into chapter text models and maps between whole-book ratios, chapter pages
 * and packed long positions. parseBook must run first: it calls the subclass's loadBook, keeps the
 * returned opfModel and builds the pagination object; until then most queries fall back to 0,
 * null, -1 or a (0, 0) pair. gotoChapter then fills currentChapter and, when neighbours exist,
 * nextChapter and prevChapter, which the two move methods rotate. Positions are packed with
 * BookmarkCodec as chapter, paragraph, element and char indexes. Each instance retains
 * EpubModelCache in its constructor and gives it back in release.
 */
package app.epub;

import android.util.Pair;

import book.content.BookModelCache;
import book.content.ChapterBookCache;
import book.content.PageRange;
import book.content.PaginationFactory;
import book.content.ReaderCallback;

import cache.EpubModelCache;

import cursor.PageInfo2;
import cursor.WordCursor;

import format.epub.common.text.model.TextModel;

import listener.EpubLoadListener;

import position.TextPosition;

import log.Logger;

import bookmark.BookmarkCodec;

import reader.book.BookInterface;

public abstract class AbstractBookPager implements BookPager {

    /**
     * EPUB电子书数据对象
     */
    public ChapterBookCache opfModel;
    /**
     * 分页计算
     */
    public ReaderCallback pagination;

    /**
     * 页面改变
     */
    public ReaderCallback.PageCallback pageListener;

    /**
     * 当前章节数据{@link BookModelCache}
     */
    public PageRange currentChapter;

    /**
     * 当前章节的位置
     */
    public int currentChapterIndex = -1;

    /**
     * 下一章节数据{@link BookModelCache}
     */
    public PageRange nextChapter;

    /**
     * 上一章节数据{@link BookModelCache}
     */
    public PageRange prevChapter;

    /**
     * Every instance, including each one made by copy, adds one retain on EpubModelCache that
     * release undoes.
     */
    public AbstractBookPager() {
        EpubModelCache.retain();
    }

    /**
     * 获取当前章节的总页数
     */
    @Override
    public int getCurrentChapterPageCount() {
        // Counts paragraphs of the current chapter's default model, or gives 0 with no chapter or
        // model; positionAt takes this count minus one as the last paragraph.
        return currentChapter != null && currentChapter.defaultModel != null ?
                currentChapter.defaultModel.getParagraphNumber() : 0;
    }

    /**
     * positionAt reads currentChapter through getCurrentTextModel and getBookLength, so the
     * located chapter is swapped in only for that call and put back in finally, even if positionAt
     * throws; currentChapterIndex is never swapped, which is why only the lower parts of its
     * offset are reused.
     */
    @Override
    public TextPosition getPositionAt(double point) {
        // locate maps a whole-book point to a chapter index and in-chapter ratio; only paragraph,
        // element and char are kept from positionAt, whose ratio is applied to the located
        // chapter's model.
        Pair<Integer, Double> range = getPageRangeAt(point);
        TextPosition position = new TextPosition();
        PageRange savedChapter = currentChapter;
        // With no pagination, or when the point falls in the chapter already held, the current
        // chapter is used as it is.
        if (pagination != null && range.first != currentChapterIndex) {
            currentChapter = pagination.getChapter(range.first);
        }
        TextPosition textPosition;
        try {
            textPosition = positionAt(range.second);
        } finally {
            currentChapter = savedChapter;
        }

        long bookId = BookmarkCodec.encode(range.first
                , BookmarkCodec.getParagraphIndex(textPosition.getOffset())
                , BookmarkCodec.getElementIndex(textPosition.getOffset())
                , BookmarkCodec.getCharIndex(textPosition.getOffset()));
        position.setOffset(bookId);
        return position;
    }

    /**
     * 获取指定章节的起始页
     */
    @Override
    public int getChapterStartPage(int chapterIndex) {
        return pagination == null ? 0 : pagination.getChapterStartPage(chapterIndex);
    }

    /**
     * Builds a sibling through the public no-argument constructor, so the copy retains the cache
     * again; it shares opfModel and pagination and copies only the chapter index, leaving
     * currentChapter, neighbours and pageListener empty. A reflection failure is printed and null
     * is returned.
     */
    @Override
    public BookPager copy() {
        AbstractBookPager pager = null;
        try {
            pager = (AbstractBookPager) getClass().newInstance();
            pager.setChapterIndex(getChapterIndex());
            pager.opfModel = opfModel;
            pager.pagination = pagination;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        return pager;
    }

    /**
     * 获取页面的位置ID
     */
    @Override
    public long getPosition(int chapterIndex, int page) {
        // Treats page as a character count within the chapter: the paragraph holding it is found,
        // then the length before that paragraph is subtracted to get an offset inside it. For
        // example, if paragraph 3 holds count 250 and getTextLength(2) is 200, the element search
        // runs on 50.
        if (pagination == null) {
            return -1;
        }

        BookModelCache bookModel = pagination.getChapter(chapterIndex);
        int paragraph = 0, offset = 0;
        TextModel text = null;
        int chapterStartPage = 0;

        if (bookModel != null) {
            text = bookModel.defaultModel;
            paragraph = text.findParagraphByTextLength(page);
            // Paragraph 0 has nothing before it, so page is already the offset inside it.
            chapterStartPage = paragraph - 1 >= 0
                    ? page - text.getTextLength(paragraph - 1) : page;
            offset = PageInfo2.getCursor(text, paragraph)
                    .findElementIndex(chapterStartPage);
            // A result of -1 is taken as past this paragraph, so the position moves to element 0
            // of the next one.
            if (offset == -1) {
                paragraph += 1;
                offset = 0;
            }
        }

        // An unknown chapter still encodes as paragraph 0, element 0; the char part is always 0
        // here.
        long le = BookmarkCodec.encode(chapterIndex, paragraph, offset, 0);
        return le;
    }

    @Override
    public void setPageListener(ReaderCallback.PageCallback listener) {
        // Only pagination gets the listener; the pageListener field that gotoChapter binds is left
        // as it was, and before parseBook the call has no effect.
        if (pagination != null) {
            pagination.setPageCallback(listener);
        }
    }

    /**
     * 当前章节的起始页偏移量及结束页偏移量
     */
    @Override
    public Pair<Integer, Integer> getCurrentPageRange() {
        return pagination == null ? new Pair<>(0, 0) : pagination.getPageRange(currentChapterIndex);
    }

    @Override
    public PageRange getCurrentChapter() {
        return currentChapter;
    }

    /**
     * 指定章节的起始页偏移量及结束页偏移量
     */
    @Override
    public Pair<Integer, Integer> getChapterRange(int chapterIndex) {
        // opfModel is read only when pagination exists, since parseBook sets both; indexes at or
        // past the chapter count give (0, 0).
        return pagination != null && chapterIndex < opfModel.getChapterCount()
                ? pagination.getPageRange(chapterIndex) : new Pair<>(0, 0);
    }

    @Override
    public boolean gotoChapter(int chapterIndex) {
        // Negative indexes are clamped to the first chapter; large ones are not checked here.
        if (chapterIndex < 0) {
            chapterIndex = 0;
        }
        try {
            currentChapter = EpubModelCache.getChapter(opfModel, chapterIndex);
            // The index is stored even when no chapter comes back, so a false result can leave
            // currentChapterIndex changed and currentChapter null.
            currentChapterIndex = chapterIndex;
            if (currentChapter != null) {
                // 存在下一章节时缓存下一章节
                if (hasImages()) {
                    // Neighbours are refreshed only when they exist; otherwise nextChapter or
                    // prevChapter keeps its earlier value.
                    nextChapter = getNextChapterOf(chapterIndex);
                }
                // 存在上一章节时缓存上一章节
                if (hasComments()) {
                    prevChapter = getPrevChapterOf(chapterIndex);
                }
                // 配置页码变化监听
                if (pagination != null) {
                    // Binds the listener stored by parseBook to this chapter's page changes.
                    pagination.bindChapter(currentChapterIndex, pageListener);
                }
                return true;
            }
        } catch (Exception ex) {
            // Any failure while loading is printed and reported as false.
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * 上一章节是否存在
     */
    @Override
    public boolean hasComments() {
        // True only with a book and chapter loaded and a chapter before the current chapter's id;
        // gotoChapter and moveToNextChapter check it before filling prevChapter.
        return opfModel != null && currentChapter != null && opfModel.getPreviousChapter(currentChapter.getChapterId()) != null;
    }

    /**
     * 下一章节是否存在
     */
    @Override
    public boolean hasImages() {
        // Same test toward the following chapter; gates every refill of nextChapter.
        return opfModel != null && currentChapter != null && opfModel.getNextChapter(currentChapter.getChapterId()) != null;
    }

    /**
     * 当前章节的数据层{@link PageRange#defaultModel}
     */
    @Override
    public TextModel getCurrentTextModel() {
        return currentChapter == null ? null : currentChapter.defaultModel;
    }

    /**
     * 总章节数
     */
    @Override
    public int getChapterCount() {
        return opfModel == null ? 0 : opfModel.getChapterCount();
    }

    /**
     * 获取指定的文本数据层{@link BookModelCache#defaultModel}
     */
    @Override
    public TextModel getTextModel(int chapterIndex) {
        if (pagination == null) {
            return null;
        }
        return pagination.getChapter(chapterIndex) == null
                ? null : pagination.getChapter(chapterIndex).defaultModel;
    }

    /**
     * 输入一个比例点位换算进度=》输出对外进度
     */
    @Override
    public Double getReadProgress(double point) {
        if (pagination == null) {
            return 0.0;
        }
        // Progress is measured against currentChapterIndex, so it follows the last gotoChapter or
        // move call.
        return pagination.getProgress(getChapterIndex(), point);
    }

    @Override
    public int getChapterIndex() {
        return currentChapterIndex;
    }

    /**
     * Sets only the index; no chapter data is loaded, so a copied pager needs gotoChapter before
     * it holds a chapter.
     */
    public void setChapterIndex(int chapterIndex) {
        currentChapterIndex = chapterIndex;
    }

    /**
     * 切换到上一章节
     */
    @Override
    public void moveToNextChapter() {
        // Rotates the three slots backward: current becomes next, previous becomes current, and a
        // new previous is fetched. If prevChapter was null, currentChapter becomes null,
        // currentChapterIndex keeps its old value, and hasComments then returns false.
        nextChapter = currentChapter;
        currentChapter = prevChapter;
        if (currentChapter != null) {
            // 重置当前章节的数据
            currentChapterIndex = currentChapter.getChapterIndex();
        }
        if (hasComments()) {
            prevChapter = getPrevChapterOf(currentChapterIndex);
        }
    }

    /**
     * 解析电子书⛏OPF+Pagination
     *
     */
    @Override
    public boolean parseBook(BookInterface book, ReaderCallback.PageCallback pageListener, EpubLoadListener callback) {
        Logger.debug("EPubBookParser", "parse book start");
        // loadBook comes from the subclass; a null result leaves opfModel as it was.
        BookInterface info = loadBook(book.getBookPath(), pageListener);
        if (info != null) {
            opfModel = info.getOpfFileModel();
            book.setMetaData(info);
            if (callback != null) {
                callback.onChaptersLoaded(info.getChaptersList(), false);
            }
        }

        // 构建分页器⛏包装书本属性
        if (opfModel != null) {
            // Pagination is built from opfModel with a null second argument and replaced on every
            // successful parse.
            pagination = PaginationFactory.getInstance().create(opfModel, null);
            // Kept so gotoChapter can bind it to each chapter it opens.
            this.pageListener = pageListener;
            return true;
        }

        Logger.debug("EPubBookParser", "parseBook end");
        return false;
    }

    public abstract BookInterface loadBook(String bookPath, ReaderCallback.PageCallback pageListener);

    /**
     * 切换到下一章节
     */
    @Override
    public void moveToPreviousChapter() {
        // Rotates forward: current becomes previous, next becomes current, and the chapter after
        // it is fetched into nextChapter when one exists.
        prevChapter = currentChapter;
        currentChapter = nextChapter;
        if (currentChapter != null) {
            // 重置当前章节的数据
            currentChapterIndex = currentChapter.getChapterIndex();
        }
        if (hasImages()) {
            nextChapter = getNextChapterOf(currentChapterIndex);
        }
    }

    /**
     * 释放缓存资源
     */
    @Override
    public void release() {
        // Matches the constructor's retain; one call per instance.
        EpubModelCache.release();
    }

    /**
     * text point to text position
     */
    public final TextPosition positionAt(double value) {
        // Maps a 0..1 ratio of the current chapter to a paragraph start. For example, with a
        // chapter length of 10000 and value 0.25 the char offset is 2500, the paragraph holding it
        // is looked up and aligned with PageInfo2.alignParagraph. Exactly 0 and exactly 1 skip the
        // search and take the first and last paragraph.
        if (getCurrentTextModel() == null) {
            return new TextPosition();
        }
        long bookLength = getBookLength();
        // value * book_length 点位计算章节字符计算
        long chapterCharOffset = (long) (bookLength * value);
        int paragraphIndex;
        if (value == 0) {
            paragraphIndex = 0;
        } else if (value == 1) {
            paragraphIndex = new WordCursor(PageInfo2.getCursor(getCurrentTextModel(),
                    getCurrentChapterPageCount() - 1)).getParagraphIndex();
        } else {
            int page = getCurrentTextModel().findParagraphByTextLength((int) chapterCharOffset);
            paragraphIndex = PageInfo2.alignParagraph(getCurrentTextModel(), page);
        }
        // Element and char are 0, and the chapter part comes from currentChapterIndex.
        long value1 = BookmarkCodec.encode(getChapterIndex(), paragraphIndex, 0, 0);
        TextPosition position = new TextPosition();
        position.setOffset(value1);
        return position;
    }

    public final PageRange getNextChapterOf(int index) {
        // Needs opfModel and pagination from parseBook; gives null past the last chapter.
        return index + 1 < opfModel.getChapterCount() ? pagination.getChapter(index + 1) : null;
    }

    public final PageRange getPrevChapterOf(int index) {
        // Gives null before chapter 0.
        return index - 1 >= 0 ? pagination.getChapter(index - 1) : null;
    }

    /**
     * Range page
     */
    public Pair<Integer, Double> getPageRangeAt(double point) {
        // Before parseBook every point maps to chapter 0 at ratio 0.
        return pagination == null ? new Pair<>(0, 0d) : pagination.locate(point);
    }

    public long getBookLength() {
        if (currentChapter == null) {
            return 0;
        }
        TextModel defaultModel = currentChapter.defaultModel;
        // The text length at the last paragraph serves as the chapter length, so getTextLength is
        // read as a running total; no chapter gives 0.
        return defaultModel.getTextLength(defaultModel.getParagraphNumber() - 1);
    }

    @Override
    public PageRange getNextChapter() {
        return nextChapter;
    }
}
