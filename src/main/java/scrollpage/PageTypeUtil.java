package scrollpage;

import app.reader.page.ReadPageInfo;
import com.qq.reader.module.scroll.core.ScrollReadPresenter;
import java.util.List;
import position.TextPosition;

public class PageTypeUtil {
    public boolean containsAdPages;
    public boolean containsPosition;
    public boolean payPage;
    public boolean adPage;
    public boolean bookEndPage;
    public boolean coverPage;
    public boolean fullScreenPage;
    public boolean headerlessPage;
    public boolean nextBoundaryPage;
    public boolean payChapter;
    public boolean prevBoundaryPage;
    /** Any of the pages is a member or ad page. */
    public static boolean containsAdPages(List list) {
        for (int i = 0; list != null && i < list.size(); i++) {
            if (isAdPage((ReadPageInfo) list.get(i))) {
                return true;
            }
        }
        return false;
    }
    public static boolean containsPosition(ScrollReadPresenter scrollReadPresenter, ReadPageInfo readPageInfo, TextPosition textPosition) {
        return false;
    }
    /** Any of the chapter's pages is its state page (to buy, to log in). */
    public static boolean hasPayPage(List list) {
        for (int i = 0; list != null && i < list.size(); i++) {
            if (isPayPage((ReadPageInfo) list.get(i))) {
                return true;
            }
        }
        return false;
    }
    /** A member (type 7) or ad (type 8) page. */
    public static boolean isAdPage(ReadPageInfo readPageInfo) {
        return readPageInfo != null && (readPageInfo.getPageType() == 7 || readPageInfo.getPageType() == 8);
    }
    /** The end-of-book page ReadPageDataAdapter.appendEndPage adds (type 4). */
    public static boolean isBookEndPage(ReadPageInfo readPageInfo) {
        return readPageInfo != null && readPageInfo.getPageType() == 4;
    }
    /** The book's head pages: its first-chapter page (type 5) and its header page (type 6). */
    public static boolean isCoverPage(ReadPageInfo readPageInfo) {
        return readPageInfo != null && (readPageInfo.getPageType() == 5 || readPageInfo.getPageType() == 6);
    }
    /** A page laid out over the whole real screen height (layout type 100). */
    public static boolean isFullScreenPage(ReadPageInfo readPageInfo) {
        return readPageInfo != null && readPageInfo.getPageLayout() != null
                && readPageInfo.getPageLayout().getLayoutType() == 100;
    }
    /** A page the header strip is not drawn over: a head page or a full-screen one. */
    public static boolean isHeaderlessPage(ReadPageInfo readPageInfo) {
        return isCoverPage(readPageInfo) || isFullScreenPage(readPageInfo);
    }
    /** Reading goes on no further: the book's end or a chapter's state page. */
    public static boolean isNextBoundaryPage(ReadPageInfo readPageInfo) {
        return isBookEndPage(readPageInfo) || isPayPage(readPageInfo);
    }
    /** The chapter's pages are its state page: it is not read until bought (or logged in). */
    public static boolean isPayChapter(List list) {
        return hasPayPage(list);
    }
    /** A chapter's state page (type 2), which OnlinePresenter puts in place of a chapter not to be read yet. */
    public static boolean isPayPage(ReadPageInfo readPageInfo) {
        return readPageInfo != null && readPageInfo.getPageType() == 2;
    }
    /** The book's start: a head page. */
    public static boolean isPrevBoundaryPage(ReadPageInfo readPageInfo) {
        return isCoverPage(readPageInfo);
    }
}
