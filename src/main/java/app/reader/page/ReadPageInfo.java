/*
 * Holds one laid-out reader page: its book, chapter, text offsets and counts, and the list of
 * lines in pageData. The line accessors copy lines out of pageData on every call. The
 * classification methods combine pageType with the kind and line count of pageData to tell chapter
 * pages, single-line pages and multi-line pages apart. computePageId derives an id from the
 * offsets and counts, so their setters must run before it.
 */
package app.reader.page;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import chapter.ChapterPage;

import com.qq.reader.core.config.AppConstant;
import com.qq.reader.model.book.entity.book.QRBook;
import com.qq.reader.talmero.utils.ElementUtil;

import java.util.ArrayList;

import layout.ElementList;
import layout.TextLine;

public class ReadPageInfo<T extends ElementList> implements Comparable<ReadPageInfo> {

    @NonNull
    public final QRBook book;
    public long chapterId;
    public String chapterName;
    public long pageId;
    public long startOffset;
    public long endOffset;
    public int pageIndex;

    /**
     * Any value of zero or below means no fixed height, and getPageHeight then falls back to the
     * screen height.
     */
    public int fixedHeight = -1;
    /**
     * Type 3 is the only type for which isSingleContentPage, isSpecialPage and isMultiContent can
     * return true.
     */
    public int pageType = 3;

    public boolean needsRefresh = false;
    public long paragraphCount;
    public long wordCount;
    public long textLength;
    public T pageData;
    public pagemodel.PageLayout pageLayout = new pagemodel.PageLayout();
    public long timestamp;
    public long charCount;

    public void computePageId() {
        // The id is the string hash of start, end, word and char counts joined by spaces, e.g. 0,
        // 100, 20, 100 hashes "0 100 20 100". It is a 32-bit value widened to long, and equal
        // inputs always give equal ids.
        pageId = (getStartOffset()+" "+ getEndOffset() +" "+ getWordCount() +" "+ getCharCount()).hashCode();
    }

    public int getPageHeight() {
        if(fixedHeight > 0) {
            return fixedHeight;
        }else{
            return AppConstant.screenHeight;
        }
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public ReadPageInfo(T pageData, @NonNull QRBook book){
        this.pageData = pageData;
        this.book = book;
    }

    /**
     * Returns the last line of pageData rather than a page, or null when there are no lines.
     */
    public TextLine getLastPage() {
        ArrayList<TextLine> pages = getPages();
        if (null == pages) {
            return null;
        }
        if (pages.size() > 0) {
            return pages.get(pages.size() - 1);
        }
        return null;
    }

    /**
     * First line of the page data, or null when there are no lines.
     */
    public TextLine getFirstLine() {
        ArrayList<TextLine> pages = getPages();
        return pages.isEmpty() ? null : pages.get(0);
    }

    /**
     * Scroll mode: the page's top in the reading view, which its container keeps as it moves.
     */
    public float offsetY;

    public float getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    public ArrayList<TextLine> getPages() {
        ElementList element = getPageData();
        ArrayList<TextLine> pages = new ArrayList<>();
        if (null != element && element.getLineCount() != 0) {
            for (int i = 0; i < element.getLineCount(); ++i) {
                TextLine page = element.getLine(i);
                pages.add(page);
            }
        }
        return pages;
    }

    /**
     * The result is a vertical position, not a fraction: the bottom of the last line, or the
     * screen height when there are no lines or the page holds a single non-empty line.
     */
    public float getProgressRatio(){
        ArrayList<TextLine> pages = getPages();
        if (null == pages || pages.size() == 0) {
            return AppConstant.screenHeight;
        }
        if (isSingleContentPage()){
            return AppConstant.screenHeight;
        }
        TextLine lastPage = getLastPage();
        return ElementUtil.getBottom(lastPage);
    }

    /**
     * True only for a type-3 page whose pageData is present, is not a ChapterPage and has exactly
     * one line that isPageEmpty does not reject.
     */
    public boolean isSingleContentPage(){
        if (getPageType() != 3) {
            return false;
        }
        ElementList page = getPageData();
        if (page == null || page instanceof ChapterPage || page.getLineCount() != 1) {
            return false;
        }
        return !isPageEmpty(page.getLine(0));
    }
    /**
     * Unlike isSingleContentPage, this ignores pageType and ChapterPage and requires a non-null
     * page.
     */
    public boolean hasSingleContent(ElementList page) {
        if (page.getLineCount() == 1) {
            return !isPageEmpty(page.getLine(0));
        }
        return false;
    }
  public boolean isSpecialPage(){
        if (getPageType() != 3) {
            return false;
        }
        ElementList mPage = getPageData();
        if (mPage instanceof ChapterPage) {
            return true;
        }
        return  false;
  }
    /**
     * A null line counts as not empty, while a line with no word element or an empty one counts as
     * empty; a page whose only line is null is therefore single-content.
     */
    public final boolean isPageEmpty(TextLine textLine) {
        if (textLine == null) {
            return false;
        }
        if (textLine.getWordElement() == null) {
            return true;
        }
        return textLine.getWordElement().isEmpty();
    }

    /**
     * True for non-null, non-chapter type-3 pages unless they hold exactly one non-empty line, so
     * pages with zero lines or several lines both qualify.
     */
    public boolean isMultiContent() {
        if (getPageType() != 3) {
            return false;
        }
        ElementList page = getPageData();
        return page != null && !(page instanceof ChapterPage) && !hasSingleContent(page);
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Every pair compares as equal, so a stable sort by this order leaves pages in their existing
     * order.
     */
    @Override
    public int compareTo(ReadPageInfo o) {
        return    0;
    }

    public void setCharCount(long charCount) {
        this.charCount = charCount;
    }

    public long getCharCount() {
        return charCount;
    }

    public long getWordCount() {
        return wordCount;
    }

    @NonNull
    public QRBook getBook() {
        return book;
    }

    public long getChapterId() {
        return chapterId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getChapterName() {
        return chapterName;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public pagemodel.PageLayout getPageLayout() {
        // Uses pageData when it is set and falls back to the pageLayout field only when pageData
        // is null.
        return pageData != null ? pageData : pageLayout;
    }

    public int getPageType() {
        return pageType;
    }

    public long getEndOffset() {
        return endOffset;
    }

    public long getStartOffset() {
        return startOffset;
    }

    public T getPageData() {
        return pageData;
    }

    /**
     * Each page gets its own extras object, and the final reference cannot be replaced.
     */
    public final PageExtras extras = new PageExtras();

    public PageExtras getExtras() {
        return extras;
    }

    @Override
    public String toString() {
        return "ReadPageInfo{" +
                "chapterId=" + chapterId +
                ", chapterName='" + chapterName + '\'' +
                ", pageId=" + pageId +
                ", pageType=" + pageType +
                '}';
    }

    public void setChapterId(long chapterId) {
        this.chapterId = chapterId;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public void setTextLength(long textLength) {
        this.textLength = textLength;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public void setWordCount(long wordCount) {
        this.wordCount = wordCount;
    }

    public void setEndOffset(long endOffset) {
        this.endOffset = endOffset;
    }

    public void setStartOffset(long startOffset) {
        this.startOffset = startOffset;
    }

    public void setParagraphCount(long paragraphCount) {
        this.paragraphCount = paragraphCount;
    }
}
