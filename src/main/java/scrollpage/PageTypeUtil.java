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
    public static boolean containsAdPages(List list) {
        return false;
    }
    public static boolean containsPosition(ScrollReadPresenter scrollReadPresenter, ReadPageInfo readPageInfo, TextPosition textPosition) {
        return false;
    }
    public static boolean hasPayPage(List list) {
        return false;
    }
    public static boolean isAdPage(ReadPageInfo readPageInfo) {
        return false;
    }
    /** The end-of-book page ReadPageDataAdapter.appendEndPage adds (type 4). */
    public static boolean isBookEndPage(ReadPageInfo readPageInfo) {
        return readPageInfo != null && readPageInfo.getPageType() == 4;
    }
    public static boolean isCoverPage(ReadPageInfo readPageInfo) {
        return false;
    }
    /** A page laid out over the whole real screen height (layout type 100). */
    public static boolean isFullScreenPage(ReadPageInfo readPageInfo) {
        return readPageInfo != null && readPageInfo.getPageLayout() != null
                && readPageInfo.getPageLayout().getLayoutType() == 100;
    }
    public static boolean isHeaderlessPage(ReadPageInfo readPageInfo) {
        return false;
    }
    public static boolean isNextBoundaryPage(ReadPageInfo readPageInfo) {
        return false;
    }
    public static boolean isPayChapter(List list) {
        return false;
    }
    public static boolean isPayPage(ReadPageInfo readPageInfo) {
        return false;
    }
    public static boolean isPrevBoundaryPage(ReadPageInfo readPageInfo) {
        return false;
    }
}
