package reader.online;

import com.qq.reader.model.book.entity.book.QRTxtBook;
import reader.pagination.PageLayout;
import reading.TextPosition;

public class TxtBookReader {
    public QRTxtBook qRTxtBook;
    public Object currentChapter;
    public String currentTitle;
    public PageLayout layout;
    public boolean content;
    public boolean beginningReached;
    public boolean endReached;
    public boolean firstPage;
    public boolean layoutEnd;
    public boolean pageEnd;
    public boolean jumpTo;
    public boolean nextPage;
    public boolean open;
    public boolean prevChapter;
    public boolean prevPage;
    public boolean restoreLayout;
    public reader.online.OnlineBookInput owner;
    public int position;
    public TxtBookReader(QRTxtBook qRTxtBook) {
        this.qRTxtBook = qRTxtBook;
    }
    public void copy() {}
    public Object getCurrentChapter() {
        return currentChapter;
    }
    public String getCurrentTitle() {
        return currentTitle;
    }
    public PageLayout getLayout() {
        return layout;
    }
    public void getNextChapter() {}
    public void getPrevChapter() {}
    public boolean hasContent() {
        return content;
    }
    public boolean isBeginningReached() {
        return beginningReached;
    }
    public boolean isEndReached() {
        return endReached;
    }
    public boolean isFirstPage(PageLayout pageLayout) {
        return firstPage;
    }
    public boolean isLayoutEnd(PageLayout pageLayout) {
        return layoutEnd;
    }
    public boolean isPageEnd(PageLayout pageLayout, int value1) {
        return pageEnd;
    }
    public boolean jumpTo(TextPosition textPosition) {
        return jumpTo;
    }
    public void moveToNext() {}
    public boolean nextPage() {
        return nextPage;
    }
    public boolean open(text.TextPosition textPosition) {
        return open;
    }
    public boolean prevChapter() {
        return prevChapter;
    }
    public boolean prevPage() {
        return prevPage;
    }
    public boolean restoreLayout(boolean value0, PageLayout pageLayout) {
        return restoreLayout;
    }
    public void setOwner(OnlineBookInput onlineBookInput) {
        this.owner = onlineBookInput;
    }
    public void setPosition(int value) {
        this.position = value;
    }
}
