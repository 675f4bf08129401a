/*
 * Loads chapters of an online book into a scrolling reader view. Each request clones the shared
 * Mark, points it at one chapter and passes it to one of two OnlineMarkProvider instances:
 * normalLoader reports back to this presenter, and preloadLoader reports through
 * ChapterLoadListener. When a provider reports a ready chapter, or its preloadChapter returns
 * false, readChapterFile lays out the chapter text, builds pages through pageManager and posts
 * them through getHandler() to scrollView. Failures become single status pages chosen by
 * buildPagesForResult. The readPosition and lastPosition fields hold a pending jump target, which
 * is cleared once the matching chapter's pages have been placed.
 */
package com.qq.reader.module.scroll.core;

import android.content.Context;

import position.TextPosition;

import app.bookdetail.OnlineChapterState;
import app.bookdetail.OnlineMarkProvider;
import app.bookdetail.OnlineReadView;
import app.bookdetail.ReadOnlineUtils;
import app.reader.page.ReadPageInfo;
import app.reader.page.TxtChapterLoader;
import app.settings.SettingsStore;

import com.qq.reader.ServiceLocator;
import com.qq.reader.bookhandle.online.ReadOnlineFile;
import com.qq.reader.bookhandle.online.ReadOnlineResult;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.OnlineTagUtils;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ReaderIOTask;
import com.qq.reader.model.book.entity.book.QRBook;
import com.qq.reader.model.book.entity.book.QRTxtBook;
import com.qq.reader.module.readpage.ReaderPageController;
import com.qq.reader.module.scroll.ReaderPageScrollContentView;
import com.qq.reader.talmero.R;
import com.tencent.mars.xlog.Log;
import com.ixlefen.readbase.model.Chapter;

import paging.ChapterContent;
import paging.PdfTtsController;
import textpage.ReaderTextPage;

import reader.online.TxtBookReader;
import reader.pagination.PageLayout;
import reader.text.BookChapterStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Both providers share the scroll view's pre-loading chapter set, so loadMark skips a chapter that
 * either of them already has in flight.
 */
public class OnlinePresenter extends ScrollReadPresenter implements OnlineReadView {
    public final Context context;
    /**
     * Payment is disabled and callbacks come to this presenter. Its Mark is the base for neighbour
     * loads after a chapter succeeds, and for the loads triggered from onChapterLoaded and
     * unloadChapter.
     */
    public OnlineMarkProvider normalLoader;
    /**
     * Payment is enabled and callbacks go to ChapterLoadListener, so its results reach the view
     * through onChapterPreLoadSucceed instead of onChapterLoadSuccess.
     */
    public OnlineMarkProvider preloadLoader;
    public PdfTtsController pageManager;
    public TxtChapterLoader pageFactory;

    public OnlinePresenter(ReaderPageScrollContentView scrollView, Mark mark, QRBook book) {
        this.scrollView = scrollView;
        this.book = book;
        this.mark = mark;
        this.context = scrollView.getContext();
        normalLoader = new OnlineMarkProvider(context, mark, scrollView.getPreLoadingChapterSet());
        normalLoader.setPayEnabled(false);
        normalLoader.setBook(book);
        normalLoader.setHelpPay(true);
        normalLoader.setListener(this);
        preloadLoader = new OnlineMarkProvider(context, mark, scrollView.getPreLoadingChapterSet());
        preloadLoader.setPayEnabled(true);
        preloadLoader.setBook(book);
        preloadLoader.setHelpPay(true);
        preloadLoader.setListener(new ChapterLoadListener());
        // The engine is stored twice: once as chapterManager and once, cast, as pageManager. The
        // cast throws ClassCastException if the engine is not a PdfTtsController.
        pageManager = (PdfTtsController) (chapterManager = scrollView.getPagePaint().getBookReader().getEngine());
        pageFactory = new TxtChapterLoader(book);
        pageManager.setChapterLoader(pageFactory);
    }


    /**
     * Runs on the handler thread. The pending readPosition becomes a jump location only for its
     * own chapter, and it is cleared so that later chapters do not jump. After the pages are
     * delivered, the chapters on either side are requested as preloads.
     */
    private void applyChapterPages(long chapterIndex, List<ReadPageInfo> pages) {
        PageLocation location = null;
        if (null != readPosition && chapterIndex == readPosition.getChapterIndex()) {
            location = createJumpLocation(readPosition, pages);
            this.readPosition = null;
        }
        if (normalLoader.getMark() != null) {
            scrollView.jumpToMark(normalLoader.getMark());
        }
        scrollView.onChapterLoadSuccess(chapterIndex, pages, location);
        loadNeighborChapters(normalLoader.getMark(), chapterIndex);
    }

    /**
     * The error pages are placed at the location derived from the failed Mark, with no extra
     * argument.
     */
    private void deliverErrorPages(Mark tag, ReadOnlineResult result, OnlineChapterState state) {
        scrollView.onChapterLoadError(tag.getFetchChapterId(), buildPagesForResult(tag, result, state), createLocationFromMark(tag), null);
    }

    /**
     * A count of zero or less is ignored. Each loader's Mark is written only when its count
     * differs. loadMark drops any chapter above the count.
     */
    public void setTotalChapters(int chapters) {
        if (chapters > 0) {
            if (normalLoader.getMark().getTotalChapterCount() != chapters) {
                normalLoader.getMark().setTotalChapterCount(chapters);
            }

            if (preloadLoader.getMark().getTotalChapterCount() != chapters) {
                preloadLoader.getMark().setTotalChapterCount(chapters);
            }
        }

    }

    @Override
    public void onReadPositionSet(TextPosition position) {
        // Set before loading so that applyChapterPages can turn it into a jump location when this
        // chapter's pages arrive.
        this.readPosition = position;
        loadChapter(position.getChapterIndex(), false);
    }

    @Override
    public void loadChapter(long chapterId, boolean preload) {
        // Clones so that the shared mark's chapter ids stay unchanged. The current and fetch ids
        // both become the requested chapter.
        Mark tag = mark.clone();
        tag.setCurChapterId((int) chapterId);
        tag.setFetchChapterId((int) chapterId);
        loadMark(tag, preload);
    }

    @Override
    public void onChapterLoaded(ReadPageInfo data) {
        if (data != null && data.getPageData() != null) {
            // getPrevChapterId adds one, so a page from chapter 4 asks for chapter 5. That chapter
            // is preloaded only if it lies in 1..getMaxChapterId().
            long chapterId = getPrevChapterId(((ReaderTextPage) data.getPageData()).getChapterId());
            if (!isChapterLoaded(chapterId)) {
                return;
            }
            Mark tag = this.normalLoader.getMark();
            loadChapterIfValid(tag, chapterId);
        }
    }

    @Override
    public void unloadChapter(ReadPageInfo data) {
        if (data != null && data.getPageData() != null) {
            // getNextChapterId subtracts one, so a page from chapter 1 gives 0, which
            // isChapterLoading rejects.
            long chapterId = getNextChapterId(((ReaderTextPage) data.getPageData()).getChapterId());
            if (!isChapterLoading(chapterId)) {
                return;
            }
            Mark tag = this.normalLoader.getMark();
            loadChapterIfValid(tag, chapterId);
        }
    }


    @Override
    public void clearPages() {
        // Reloads the chapter of the pending jump target if there is one, otherwise the mark's
        // current chapter. A position saved by refreshPages therefore decides which chapter comes
        // back.
        long chapterId = readPosition != null ? readPosition.getChapterIndex() : mark.getCurChapterId();
        Log.i("OnlinePrest", "reload chapterId: " + chapterId);
        loadChapter(chapterId, false);
    }

    @Override
    public void refreshPages() {
        // Remembers where the reader is so that a later clearPages reloads that chapter and
        // applyChapterPages jumps back to it. It falls back to the view's current position when
        // the first fully visible line carries no ChapterContent.
        ChapterRequest line = scrollView.getFirstCompletelyVisibleLine();
        if (line != null && line.line instanceof ChapterContent) {
            this.readPosition = ((ChapterContent) line.line).getStartPosition();
        }else{
            readPosition = scrollView.getCurrentReadPosition();
        }
    }

    public void setInitialChapter(long chapterId) {
        // The initial chapter is loaded with tsHelpPay set to true and without the preload flag,
        // so its neighbours are also announced.
        this.loadChapterWithPay(chapterId, false, true);
    }


    /**
     * On this listener, a data-loaded callback is handled as a failure. It posts the status pages
     * and still requests the neighbouring chapters.
     */
    @Override
    public void onDataLoaded(Mark tag, ReadOnlineResult result, OnlineChapterState state) {

        Log.e("OnlinePrest", " failed ");
        postFailure(tag, result, state);
    }

    /**
     * Only announces placeholders through onChapterLoadStart (preload set, no location); it does
     * not fetch. Example with maximum id 10: for fetch id 1, the lower neighbour 0 is skipped by
     * the >= 1 check and chapter 2 is announced.
     */
    public final void preloadAdjacentChapters(Mark tag) {
        long nextChapterId = getNextChapterId(tag.getFetchChapterId());
        if (nextChapterId >= 1L) {
            Mark newTag = tag.clone();
            newTag.setFetchChapterId((int) nextChapterId);
            newTag.setCurChapterId((int) nextChapterId);
            onChapterLoadStart(nextChapterId, getChapterForMark(newTag), null, true);
        }

        long prevChapterId = getPrevChapterId(tag.getFetchChapterId());
        if (prevChapterId <= pageManager.getMaxChapterId()) {
            Mark newTag = tag.clone();
            newTag.setFetchChapterId((int) prevChapterId);
            newTag.setCurChapterId((int) prevChapterId);
            onChapterLoadStart(prevChapterId, getChapterForMark(newTag), null, true);
        }
    }

    /**
     * Only chapter ids up to 1 get this page, and not when teenager mode is 1. readChapterFile
     * calls this before addFirstChapterPage. Both insert at index 0, so the type-5 page ends up
     * ahead of this type-6 page.
     */
    public final void addHeaderPage(int chapterId, List<ReadPageInfo> pages) {
        if (chapterId > 1) {
            return;
        }

        if (SettingsStore.getTeenagerMode() == 1) {
            return;
        }

        ReaderTextPage textPage = new ReaderTextPage();
        textPage.setPageType(6);
        textPage.setChapterId(chapterId);
        ReadPageInfo pageInfo = new ReadPageInfo(textPage, book);
        pageInfo.setPageType(6);
        pageInfo.setChapterId(chapterId);
        pageInfo.getExtras().setTag(102);
        pages.add(0, pageInfo);
    }

    @Override
    public void onLoadError(Mark tag, ReadOnlineResult result, int retryCount) {
        Log.e("OnlinePrest", " failed ");
        if (result != null) {
            new Exception(result.getErrorMessage());
        }

        // The failure is posted without a chapter state, so buildPagesForResult decides from the
        // result alone.
        postFailure(tag, result, null);
    }


    /**
     * Skipped for chapter ids above 1, and skipped when the scroll view reports that it cannot
     * turn pages.
     */
    public final void addFirstChapterPage(int chapterId, List<ReadPageInfo> pages) {
        if (chapterId > 1) {
            return;
        }

        if (!scrollView.canTurnPage()) {
            return;
        }

        ReaderTextPage textPage = new ReaderTextPage();
        textPage.setPageType(5);
        textPage.setChapterId(chapterId);
        ReadPageInfo pageInfo = new ReadPageInfo(textPage, book);
        pageInfo.setPageType(5);
        pageInfo.setChapterId(chapterId);
        pageInfo.getExtras().setTag(100);
        pages.add(0, pageInfo);
    }

    @Override
    public void onStateReady(Mark tag, OnlineChapterState state) {
        Log.d("OnlineWorker", "chapter" + "233333  1111111 ");
        // The ready chapter is read on the thread that made this callback, as a normal load, so
        // its pages go through postChapterPages.
        readChapterFile(tag, false);
    }

    /**
     * Turns a text offset into a page index within the chapter. The result is page 0 when there is
     * only one page and it is not of type 3, when the offset is 0, or when no page range contains
     * the offset.
     */
    public PageLocation createJumpLocation(TextPosition startPos, List<ReadPageInfo> preloadPages) {
        Log.i("OnlinePrest", "createJumpLocationWithAnchor, pos : $pos");

        if (preloadPages != null && preloadPages.size() != 0) {
            int chapterId = startPos.getChapterIndex();
            PageLocation location = new PageLocation(chapterId, 0);
            int offset = 0;
            if (preloadPages.size() == 1 && preloadPages.get(0).getPageType() != 3) {
                return location;
            }

            if (startPos.getOffset() == 0) {
                return location;
            }

            long position = startPos.getOffset();


            int pageIndex = 0;

            // 遍历页面，查找包含目标位置的页面
            for (int i = 0; i < preloadPages.size(); i++) {
                ReadPageInfo pageInfo = preloadPages.get(i);
                if (pageInfo != null && pageInfo.getPageData() != null) {


                    // The cast throws ClassCastException if a page carries data other than a
                    // ReaderTextPage.
                    ReaderTextPage page = (ReaderTextPage) pageInfo.getPageData();

                    // 检查目标位置是否在当前页面范围内
                    if (position <= page.getEndPos() && position >= page.getStartPos()) {
                        // 计算在页面内的字符偏移
                        pageIndex = i;
                        // Example: with pages covering 0–499 and 500–999, offset 620 selects index
                        // 1. The in-page offset comes from getChapterOffset(620, page).
                        offset = getChapterOffset(position, page);
                        break;
                    }


                }
            }

            location = new PageLocation(chapterId, pageIndex);
            // An in-page offset of zero or less leaves the location at the start of the page.
            if (offset > 0) {
                location.setOffset(offset);
            }
            return location;
        } else {
            Log.i("OnlinePrest", "createJumpLocationWithAnchor, pages.isNullOrEmpty()");
            return new PageLocation(startPos.getChapterIndex(), 0);
        }
    }


    /**
     * A null result, or an error code other than -1, gives a loading page. With error code -1,
     * sub-code -1 leads to a login retry, -31 to the code-error page, and anything else to
     * buildErrorPages. For example, error -1 with sub-code -5 gives status 1006.
     */
    public List<ReadPageInfo> buildPagesForResult(Mark mark, ReadOnlineResult result, OnlineChapterState state) {
        if (result == null) {
            return this.buildLoadingPages(mark, result, state);
        } else {
            int errorCode = result.getErrorCode();
            int subCode = result.getSubCode();
            if (errorCode != -1) {
                return this.buildLoadingPages(mark, result, state);
            } else if (subCode == -1) {
                return this.buildLoginRetryPages(mark, result, state);
            } else {
                return subCode == -31 ? this.buildCodeErrorPages(mark, result) : this.buildErrorPages(mark, result, state);
            }
        }
    }


    /**
     * A single placeholder page with status 1001 whose controller keeps the result, which may be
     * null here, along with fixed status and action texts.
     */
    public final List<ReadPageInfo> buildLoadingPages(Mark mark, ReadOnlineResult result, OnlineChapterState state) {
        List<ReadPageInfo> pages = new ArrayList<>();

        ReaderTextPage chapterPage = createChapterPageStub(mark);
        ReadPageInfo<ReaderTextPage> loadingPage = pageFactory.createPage(chapterPage);
        loadingPage.getExtras().setController(new ReaderPageController(true));
        ReaderPageController adapter = loadingPage.getExtras().getController();
        adapter.setStatus(1001);

        adapter.getState().setOnlineResult(result);

        adapter.getState().setStatusText(CommonUtility.getString(R.string.E1));
        adapter.getState().setActionText(CommonUtility.getString(R.string.q3));
        loadingPage.getExtras().setController(adapter);
        Log.d("OnlinePrest", ", get loading page id " + mark.getFetchChapterId());
        pages.add(loadingPage);
        return pages;
    }

    /**
     * Type-9 page with status 1010, titled with the chapter name of the fetch id.
     */
    public final List<ReadPageInfo> buildCodeErrorPages(Mark tag, ReadOnlineResult result) {
        List<ReadPageInfo> pages = new ArrayList<>();
        ReaderTextPage page2 = createChapterPageStub(tag);
        page2.setPageType(9);
        ReadPageInfo<ReaderTextPage> transPage2 = pageFactory.createPage(page2);
        transPage2.getExtras().setController(new ReaderPageController(true));
        ReaderPageController adapter = transPage2.getExtras().getController();

        adapter.getState().setOnlineResult(result);

        adapter.getState().setChapterTitle(getBookShortName(tag.getFetchChapterId()));

        transPage2.getExtras().getController().setStatus(1010);
        pages.add(transPage2);
        return pages;
    }

    public final List<ReadPageInfo> buildLoginRetryPages(Mark mark, ReadOnlineResult result, OnlineChapterState state) {
        // When the user is logged in and tryLogin returns false, the user is logged out before the
        // retry page with status 1005 is built.
        if (ServiceLocator.getService(LoginService.class).isLogin()) {
            if (!ServiceLocator.getService(LoginService.class).tryLogin(null, true)) {
                ServiceLocator.getService(LoginService.class).logout();
            }
        }

        List<ReadPageInfo> pages = new ArrayList<>();
        ReaderTextPage textPage = createChapterPageStub(mark);
        ReadPageInfo<ReaderTextPage> pageInfo = pageFactory.createPage(textPage);
        pageInfo.getExtras().setController(new ReaderPageController(true));
        ReaderPageController adapter = pageInfo.getExtras().getController();
        adapter.getState().setOnlineResult(result);
        adapter.getState().setChapterTitle(getBookShortName(mark.getFetchChapterId()));
        adapter.getState().setActionText(CommonUtility.getString(R.string.i3));
        pageInfo.getExtras().getController().setStatus(1005);
        pages.add(pageInfo);
        return pages;
    }

    /**
     * Reached from buildPagesForResult only with a non-null result. Sub-code -5 takes priority and
     * shows the server's message. Next comes server code -107, which offers the batch-buy label.
     * Otherwise status 1003 applies, with an action text chosen by needLogin.
     */
    public final List<ReadPageInfo> buildErrorPages(Mark mark, ReadOnlineResult result, OnlineChapterState state) {
        List<ReadPageInfo> pages = new ArrayList<>();

        ReaderTextPage pageObj = this.createChapterPageStub(mark);
        ReadPageInfo<ReaderTextPage> errorPage = pageFactory.createPage(pageObj);
        errorPage.getExtras().setController(new ReaderPageController(true));
        ReaderPageController adapter = errorPage.getExtras().getController();
        adapter.getState().setOnlineResult(result);
        adapter.getState().setChapterTitle(getBookShortName(mark.getFetchChapterId()));

        if (result.getSubCode() == -5) {
            adapter.setStatus(1006);
            adapter.getState().setActionText(CommonUtility.getString(R.string.j3));
            adapter.getState().setStatusText(result.getErrorMessage());
        } else if (result.getServerCode() == -107) {
            adapter.setStatus(1009);
            adapter.getState().setActionText(ReaderPageController.getBatchBuyLabel());
            adapter.getState().setStatusText(CommonUtility.getString(R.string.x3));
        } else {
            boolean needLogin = result.needLogin();
            adapter.setStatus(1003);
            adapter.getState().setActionText(CommonUtility.getString(needLogin ? R.string.n3 : R.string.l3));
            adapter.getState().setStatusText(CommonUtility.getString(R.string.x3));
        }

        errorPage.getExtras().setController(adapter);
        pages.add(errorPage);
        return pages;
    }

    /**
     * The stub carries the Mark's current chapter id, not its fetch id. Every status page starts
     * as type 2 unless the caller changes it.
     */
    public final ReaderTextPage createChapterPageStub(Mark tag) {
        ReaderTextPage page = new ReaderTextPage();

        page.setChapterId(tag.getCurChapterId());
        page.setPageType(2);
        return page;
    }


    @Override
    public long getCurrentChapterId() {
        // Without a page manager this returns -1. Otherwise it returns the manager's highest
        // chapter id, not the one on screen.
        if (pageManager == null) {
            return -1;
        }
        return pageManager.getMaxChapterId();
    }


    @Override
    public String getBookShortName(int chapterId) {
        if (book == null) {
            return "第" + chapterId + "章";
        }
        // Chapter ids are 1-based here, while book.getChapter is called with one less. Both a
        // missing book and a missing chapter fall back to a numbered label.
        Chapter chapter = book.getChapter(chapterId - 1);
        if (chapter != null) {
            return chapter.getChapterName();
        }
        return "第" + chapterId + "章";
    }

    @Override
    public TextPosition getPagePosition(ReadPageInfo info, ChapterRequest line) {
        // A line's own positions take precedence. Next comes its resource's first offset within
        // the line's chapter, and the fallback is offset 0 of that chapter.
        if (line.line instanceof ChapterContent) {
            long id = line.chapterId;

            if (((ChapterContent) line.line).getPositions() != null && ((ChapterContent) line.line).getPositions().length > 0) {
                return ((ChapterContent) line.line).getPositions()[0];
            }
            if (((ChapterContent) line.line).getResource() != null && ((ChapterContent) line.line).getResource().getOffsets().length > 0) {
                TextPosition position = new TextPosition();
                position.setChapterOffset((int) id, ((ChapterContent) line.line).getResource().getOffsets()[0]);
                return position;
            }

        }
        TextPosition pos = new TextPosition();
        pos.setChapterOffset((int) line.chapterId, 0);
        return pos;
    }

    @Override
    public Context getContext() {
        return context;
    }


    public final void loadMark(Mark mark, boolean preLoad) {
        // A chapter id of 0 is treated as chapter 1. Because a total count of 0 makes even chapter
        // 1 exceed it, every request returns at the next check until setTotalChapters supplies a
        // count.
        if (mark.getCurChapterId() == 0) {
            mark.setCurChapterId(1);
            mark.setFetchChapterId(1);
        }

        if (mark.getCurChapterId() > mark.getTotalChapterCount()) {
            return;
        }

        if (scrollView.getPreLoadingChapterSet().contains(mark.getFetchChapterId())) {
            Log.d("OnlinePrest", "  当前章节正在加载中 " + mark.getFetchChapterId());
            return;
        }
        // Only normal loads announce their neighbours, so preloads do not start a chain of further
        // announcements.
        if (!preLoad) {
            preloadAdjacentChapters(mark);
        }
        startLoading(mark, preLoad);

    }

    public final void startLoading(final Mark tag, final boolean preload) {
        // The jump location is passed only for normal loads. The preload flag also picks the
        // provider. When that provider's preloadChapter returns false, the chapter file is read on
        // a ReaderIOTask through TaskScheduler.
        onChapterLoadStart(tag.getFetchChapterId(), getChapterForMark(tag), preload ? null : createLocationFromMark(tag), preload);
        if (preload ? !preloadLoader.preloadChapter(tag, preload) : !normalLoader.preloadChapter(tag, preload)) {
            TaskScheduler.getInstance().addTask(new ReaderIOTask() {
                @Override
                public void run() {
                    super.run();
                    Log.d("OnlinePrest", " 加载已经存在的文件 " + tag.getFetchChapterId() + " preload " + preload);
                    readChapterFile(tag, preload);
                }

            });
        }
    }

    /**
     * Same as loadChapter except that tsHelpPay is set on the clone.
     */
    public void loadChapterWithPay(long chapterId, boolean preload, boolean needBuy) {
        Mark tag = mark.clone();
        tag.setTsHelpPay(needBuy);
        tag.setCurChapterId((int) chapterId);
        tag.setFetchChapterId((int) chapterId);
        loadMark(tag, preload);
    }


    @Override
    public void prepareChapter(ReadPageInfo info, long chapterId) {
        // The chapter id argument is ignored; the next chapter is derived from the page itself.
        onChapterLoaded(info);
    }

    @Override
    public long getPrevChapterId(long chapterId) {
        // Returns the following id: 4 gives 5. Callers bound it with getMaxChapterId().
        return chapterId + 1;
    }

    @Override
    public long getNextChapterId(long chapterId) {
        // Returns the preceding id: 4 gives 3. Callers reject results below 1.
        return chapterId - 1;
    }

    @Override
    public boolean isChapterLoaded(long chapterId) {
        // True only for ids in 1..getMaxChapterId(). For example, with a maximum of 10, the id 11
        // is rejected.
        return chapterId > 0 && chapterId <= pageManager.getMaxChapterId();
    }

    @Override
    public boolean isChapterLoading(long chapterId) {
        return chapterId > 0;
    }

    /** A chapter's pages come in together, laid out from its whole file, before the chapter count may be known. */
    @Override
    public boolean isChapterComplete(ReadPageInfo pageInfo) {
        return pageInfo.getChapterId() > 0;
    }

    @Override
    public ReadPageInfo getChapter(long chapterId, boolean preLoad) {
        // A type-1 placeholder for the chapter; the preLoad flag has no effect on it.
        ReaderTextPage textPage = new ReaderTextPage();

        textPage.setChapterId((int) chapterId);
        textPage.setPageType(1);
        ReadPageInfo loadingPage = new ReadPageInfo(textPage, book);
        loadingPage.setChapterId((long) chapterId);
        loadingPage.setPageType(1);
        Log.d("OnlinePrest", " get loading page id " + chapterId);
        return loadingPage;
    }


    @Override
    public boolean isChapterPrepared(ReadPageInfo info) {
        if (info == null) {
            return false;
        }
        // With a maximum id of 10, pages from chapters 9 and 10 count as prepared and lower
        // chapters do not.
        return info.getChapterId() >= pageManager.getMaxChapterId() - 1;

    }

    @Override
    public double getPercent(ReadPageInfo info, TextPosition position) {
        if (position == null) {
            return 0;
        }
        // A null position gives 0. A null page passes chapter -1 to calculatePercent.
        return pageManager.calculatePercent(position, info == null ? -1 : info.getChapterId());
    }

    @Override
    public void onMarkChanged(Mark mark) {

    }

    @Override
    public void onFilesLoaded(List<ReadOnlineFile> files) {

    }

    @Override
    public void onLoadingChanged(boolean loading) {
        ReadOnlineUtils.setViewLoading(this, loading);
    }

    @Override
    public void onResultReady(Mark mark, ReadOnlineResult result) {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void showToast(String message) {

    }


    public final void loadChapterIfValid(Mark tag, long chapterId) {
        // Requires a non-null Mark and an id in 1..getMaxChapterId(). The Mark is cloned so that
        // the caller's base Mark keeps its ids, and the load always runs as a preload.
        if (!isChapterLoading(chapterId) || tag == null || !isChapterLoaded(chapterId)) {
            return;
        }
        tag = tag.clone();
        tag.setCurChapterId((int) chapterId);
        tag.setFetchChapterId((int) chapterId);
        loadMark(tag, true);
    }


    /**
     * Callbacks for preloadLoader. Data-loaded and error callbacks both become failure pages
     * through onLoadResult. Ready chapters are read with preload set, so they go through
     * postPagesWithJump. getContext returns null here.
     */
    public class ChapterLoadListener implements OnlineReadView {
        @Override
        public Context getContext() {
            return null;
        }

        @Override
        public void onMarkChanged(Mark mark) {

        }

        @Override
        public void onFilesLoaded(List<ReadOnlineFile> files) {

        }

        @Override
        public void onResultReady(Mark mark, ReadOnlineResult result) {

        }

        @Override
        public void onDataLoaded(Mark tag, ReadOnlineResult result, OnlineChapterState state) {
            onLoadResult(tag, result, state);
        }

        @Override
        public void onStateReady(Mark tag, OnlineChapterState state) {
            Log.d("OnlineWorker", "chapter" + "233333  22222222 ");
            readChapterFile(tag, true);
        }


        @Override
        public void onLoadingChanged(boolean loading) {
            ReadOnlineUtils.setViewLoading(this, loading);
        }

        @Override
        public void onLoadError(Mark tag, ReadOnlineResult result, int retryCount) {
            onLoadResult(tag, result, null);
        }

        @Override
        public void onFinish() {

        }

        @Override
        public void showToast(String message) {

        }
    }

    /**
     * A pending jump target for the failed chapter is dropped so that it is not applied later. The
     * failure pages are delivered through onChapterPreLoadSucceed with no location.
     */
    public final void onLoadResult(Mark tag, ReadOnlineResult result, OnlineChapterState state) {
        if (readPosition != null && readPosition.getChapterIndex() == tag.getFetchChapterId()) {
            readPosition = null;
        }
        getHandler().post(() -> showFailurePages(tag, result, state));
    }


    public void postChapterPages(long chapterId, List<ReadPageInfo> pages) {
        // Posted so that the scroll view is updated on the handler's thread rather than on the
        // loading thread.
        getHandler().post(() -> applyChapterPages(chapterId, pages));
    }

    public void postPagesWithJump(long chapterId, List<ReadPageInfo> pages) {
        final PageLocation location;
        // Preloaded chapters consume lastPosition, not readPosition. The location is computed on
        // the calling thread before posting.
        if (lastPosition != null && lastPosition.getChapterIndex() == chapterId) {
            location = createJumpLocation(lastPosition, pages);
            lastPosition = null;
        } else {
            location = null;
        }
        getHandler().post(() -> showPages(chapterId, pages, location));
    }

    private void showPages(long chapterId, List<ReadPageInfo> pages, PageLocation location) {
        scrollView.onChapterPreLoadSucceed(chapterId, pages, location);
    }

    private void showFailurePages(Mark tag, ReadOnlineResult result, OnlineChapterState state) {
        scrollView.onChapterPreLoadSucceed(tag.getFetchChapterId(), buildPagesForResult(tag, result, state), null);
    }

    public final void postFailure(Mark tag, ReadOnlineResult result, OnlineChapterState state) {
        getHandler().post(() -> deliverErrorPages(tag, result, state));
        // Neighbours are still requested so that reading can move past a chapter that failed.
        loadNeighborChapters(tag, tag.getFetchChapterId());
    }


    /**
     * The chapter below (id - 1) is tried first, then the chapter above (id + 1), and
     * loadChapterIfValid drops ids outside 1..getMaxChapterId(). Example with a maximum id of 10:
     * for chapter 1, id 0 is dropped and chapter 2 is preloaded.
     */
    public final void loadNeighborChapters(Mark baseTag, long chapterId) {
        long nextId = getNextChapterId(chapterId);
        long prevId = getPrevChapterId(chapterId);


        if ((int) nextId != chapterId) {
            loadChapterIfValid(baseTag, (int) nextId);
        }

        loadChapterIfValid(baseTag, (int) prevId);
    }

    public final void readChapterFile(Mark tag, boolean preload) {

        Log.d("OnlinePrest", "  加载文件内容 " + tag.getFetchChapterId() + " repload " + preload);
        try {
            int chapterId = tag.getFetchChapterId();
            File file = OnlineTagUtils.getChapterFile(tag);
            // Stays null when the chapter file is missing. The value passed to QRTxtBook is
            // whatever getChapterFilePath returns.
            String content = null;
            if (file != null && file.exists()) {
                Log.d("OnlinePrest", " 文件已存在 " + tag.getFetchChapterId() + " preload " + preload);
                content = BookChapterStore.getChapterFilePath(getContext(), tag);
            } else {
                Log.d("OnlinePrest", " 文件不存在！！！ " + tag.getFetchChapterId() + " preload " + preload);
            }


            TextPosition position = new TextPosition();
            position.setDescription(tag.getDescriptionStr());
            // Layout always starts at offset 0 of the fetched chapter; any jump is applied to the
            // built pages afterwards.
            position.setChapterOffset(chapterId, 0);

            QRTxtBook book = new QRTxtBook(tag.getBookName(), content, tag.getAuthor(), 4, "", tag.getBookId());
            TxtBookReader reader = new TxtBookReader(book);
            boolean success = reader.jumpTo(position);
            // On failure nothing is posted, so the placeholder for this chapter stays as it is.
            if (!success) {
                Log.d("OnlinePrest", " 读文件失败 " + tag.getFetchChapterId());
                return;
            }
            final PageLayout layout = reader.getCurrentChapter();
            // The layout is tagged with the fetch id, so the pages are posted under the id that
            // was requested.
            layout.chapterId = chapterId;
            List<ReadPageInfo> pages = pageManager.buildPages(layout, this.book);
            addHeaderPage(chapterId, pages);
            addFirstChapterPage(chapterId, pages);

            Log.e("OnlinePrest", " 读文件成功 " + tag.getFetchChapterId());

            // The preload flag decides which pending target applies: lastPosition for preloads,
            // readPosition for normal loads.
            if (preload) {
                postPagesWithJump(layout.chapterId, pages);
            } else {
                postChapterPages(layout.chapterId, pages);
            }
        } catch (Exception ex) {
            // Exceptions are only logged and nothing is posted to the view.
            Log.e("OnlinePrest", " 读文件失败 " + tag.getFetchChapterId() + ex.getMessage());
            ex.printStackTrace();
        }
    }
}
