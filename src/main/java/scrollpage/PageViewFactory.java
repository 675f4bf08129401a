package scrollpage;

import android.content.Context;

import com.qq.reader.module.readpage.PagePaintContext;
import com.qq.reader.module.readpage.ReaderPagerAdNoticeManager;
import com.qq.reader.module.scroll.page.OpenMonthView;
import com.qq.reader.module.scroll.page.ReaderAdNoticePageView;
import com.qq.reader.module.scroll.page.ReaderBasePageView;
import com.qq.reader.module.scroll.page.ReaderChapterContentPageView;
import com.qq.reader.module.scroll.page.ReaderDetailPageView;
import com.qq.reader.module.scroll.page.ReaderLoadingPageView;
import com.qq.reader.module.scroll.page.ReaderSpecialPageView;
import com.qq.reader.module.scroll.page.pay.ReaderPayPageView;

import app.reader.adlayer.ReaderPageLayerAdv;
import app.reader.page.ReadPageInfo;

/**
 * Makes the page view a scroll page container shows for a page type: 1 the loading page, 2 a
 * chapter's state (its pay page), 3 the chapter text, 5 and 6 the book's detail header before the first chapter, 7 the monthly-member
 * card, 8 the ad notice strip; any other type a plain special page. The view is given the book,
 * the chapter, its type (the container pools it under that) and the scroll view as its host, then
 * builds its content.
 */
public class PageViewFactory {

    public static ReaderBasePageView createPageView(Context context, String bookId, int pageType, ReadPageInfo pageInfo,
                                                    PagePaintContext paintContext, ReaderPageLayerAdv pageLayerAdv,
                                                    ReaderPagerAdNoticeManager noticeManager, int viewHeight, AdvManager host) {
        long chapterId = pageInfo == null ? 0L : pageInfo.getChapterId();
        ReaderBasePageView pageView;
        switch (pageType) {
            case 1:
                pageView = new ReaderLoadingPageView(context, viewHeight);
                break;
            case 2:
                pageView = new ReaderPayPageView(context, viewHeight);
                break;
            case 3:
                pageView = new ReaderChapterContentPageView(context, paintContext, viewHeight, (int) chapterId, pageInfo, pageLayerAdv);
                break;
            case 5:
            case 6:
                pageView = new ReaderDetailPageView(context, viewHeight);
                break;
            case 7:
                pageView = new OpenMonthView(context, viewHeight);
                break;
            case 8:
                pageView = new ReaderAdNoticePageView(context, viewHeight, noticeManager);
                break;
            default:
                pageView = new ReaderSpecialPageView(context, viewHeight);
                break;
        }
        pageView.setBookId(bookId);
        pageView.setChapterId(chapterId);
        pageView.setPageViewType(pageType);
        pageView.setiPageScrollContentView(host);
        pageView.buildContent();
        return pageView;
    }
}
