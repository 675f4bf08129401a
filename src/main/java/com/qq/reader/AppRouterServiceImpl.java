/*
 * Implements the app-level router service, registered under a route path, so other modules can
 * reach main-module features through IAppRouterService without depending on them directly. Most
 * methods are one-line hand-offs to helpers such as JumpActivityUtil, ReaderJumpUtil,
 * FreeUserManager or NotificationUtils. The class has no fields and keeps no state, so its methods
 * can be called in any order. A few methods add small logic of their own: picking the download
 * task manager, reading a bookmark's chapter, building a dialog fragment's arguments, and choosing
 * between searching in place and opening a new search page.
 */
package com.qq.reader;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qq.reader.activity.MainActivity;
import com.qq.reader.activity.NativeBookStoreBaseSearchActivity;
import com.qq.reader.activity.WebLoadingDialogFragment;
import com.qq.reader.bookhandle.download.task.TaskManagerFactory;
import com.qq.reader.common.download.DownloadBookTask;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.utils.MainActivityTabManager;
import com.qq.reader.common.utils.NotificationUtils;
import com.qq.reader.common.utils.JumpActivityUtil;
import com.qq.reader.common.web.js.v1.JSDownLoad;
import com.qq.reader.core.utils.ActivityUtils;
import com.qq.reader.entity.AdLinkBean;
import com.qq.reader.module.bookstore.dataprovider.fragment.NativePageFragmentForAdv;
import app.reddot2.ReddotHandler;
import com.qq.reader.qurl.JumpActivityParameter;
import com.qq.reader.service.app.IAppRouterService;

import app.ads.ConcessionAdDataHandler;
import app.login.IntTask;
import app.settings.SettingsStore;
import vh.PackageVipCallback;
import download.DownloadTaskManager;
import freeread.FreeUserManager;
import app.ad.route.ReaderJumpUtil;
import tabinfo.TabInfos;
import web.dialog.WebDialogUtils;

import java.util.List;
import java.util.Map;

/**
 * Callers find this service by this exact path string, so it must match the path they build
 * character for character, including its spelling.
 */
@Route(path = "/main/appMoudleService")
public class AppRouterServiceImpl implements IAppRouterService {

    /**
     * Left empty because the class keeps no state that needs a Context.
     */
    @Override
    public void init(Context context) {
    }

    @Override
    public boolean downLoadBook(DownloadBookTask task, Activity ac, boolean isDownloadInBookShelf) {
        // Type 1001 is passed to the factory as given, and the result is cast to
        // DownloadTaskManager; the cast throws ClassCastException if the factory returns another
        // kind of manager for that type.
        DownloadTaskManager dm = (DownloadTaskManager) TaskManagerFactory
                .getTaskManager(1001);
        // The boolean returned is whatever JSDownLoad reports for this task, and
        // isDownloadInBookShelf is passed through unchanged.
        return JSDownLoad.downLoadBook(task, dm, ac, isDownloadInBookShelf);
    }


    /**
     * 通过bid获取书的当前阅读章节位置
     */
    @Override
    public int getBookCacheChapterId(String bid) {
        Mark mark = ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().getMark(bid, true);
        // When no mark is found for bid the result is 0; otherwise it is the mark's current
        // chapter id.
        return mark != null ? mark.getCurChapterId() : 0;
    }

    @Override
    public void goLoadingWebDialogFragment(FragmentActivity activity, String url, String messageId) {
        // Does nothing when isActivityAlive reports false or url is null or empty; messageId is
        // not checked and may be null.
        if (ActivityUtils.isActivityAlive(activity) && !TextUtils.isEmpty(url)) {
            WebLoadingDialogFragment fragment = new WebLoadingDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            bundle.putString("messageId", messageId);
            // Arguments go in through setArguments rather than a constructor, so they are kept if
            // the framework recreates the fragment.
            fragment.setArguments(bundle);
            // The tag lets the fragment manager find this dialog again by name.
            fragment.show(activity.getSupportFragmentManager(), "WebLoadingDialogFragment");
        }
    }

    @Override
    public void goOnlinePageOfSignHw(int from, int activityId, boolean isInH5Act, Activity ac, int requestCode, String activityType) {
        JumpActivityUtil.openEveryWeekWelfare(from, activityId, isInH5Act, ac, requestCode, activityType);
    }

    @Override
    public void goPrivilegeIntroduce(Activity ac) {
        // viptype uses the same 2/0 mapping as isVip; for example, a VIP login user produces the
        // query "viptype=2&index=0".
        ReaderJumpUtil.openPrivilege(ac, null,
                "viptype=" + (ServiceLocator.getService(LoginService.class).getLoginUser().isVip() ? 2 : 0) + "&index=0");
    }

    @Override
    public void goSearchPage(Activity ac, String keyword, String mFrom) {
        // Inside a search activity the search runs in place on its resumed fragment, and mFrom is
        // not used on that branch.
        if (ac instanceof NativeBookStoreBaseSearchActivity) {
            NativeBookStoreBaseSearchActivity ac1 = (NativeBookStoreBaseSearchActivity) ac;
            ac1.doSearch(keyword, ac1.resumeCurrentFragment(), false);
        } else {
            // From any other activity a new search page is opened, with an empty string as the
            // last argument.
            ReaderJumpUtil.goSearch(ac, mFrom, keyword, "");

        }
    }

    @Override
    public void goVIPOpen(Activity ac) {
        JumpActivityUtil.openVip(ac);
    }

    @Override
    public boolean isFreeUser() {
        return FreeUserManager.getInstance().isFreeUser();
    }

    @Override
    public boolean isMainActivity(Activity ac) {
        return ac instanceof MainActivity;
    }

    @Override
    public boolean isRankFree() {
        return FreeUserManager.getInstance().isRankFree();
    }

    @Override
    public boolean isShowIntegralWall() {
        // Answers only from NativePageFragmentForAdv's cached ad state; nothing is fetched here.
        return NativePageFragmentForAdv.hasCachedAd();
    }

    /**
     * @return 2 是vip
     */
    @Override
    public int isVip() {
        // Returns an int rather than a boolean, and every non-VIP login user gives 0.
        return ServiceLocator.getService(LoginService.class).getLoginUser().isVip() ? 2 : 0;
    }

    @Override
    public IntTask openBuyPackageDialog(int type, Activity ac, PackageVipCallback mCallback) {
        return WebDialogUtils.buyPackOrLogin(type, ac, mCallback);
    }

    @Override
    public void saveDispatchToH5Time(long time) {
        // The time is stored exactly as given, with no unit conversion.
        SettingsStore.UserConfig.setH5PushSurveyStep24(time);
    }

    @Override
    public void showNotification(Context context, byte type, int id, DownloadBookTask task) {
        // This overload takes an int id and shows the download notification; the overload below
        // takes a Mark and shows the result notification.
        NotificationUtils.showDownloadNotification(context, type, id, task);
    }

    @Override
    public void showNotification(Context context, byte type, Mark chapterRedDot, List<Integer> vipFreeList) {
        NotificationUtils.showDownloadResultNotification(context, type, chapterRedDot, vipFreeList);
    }

    @Override
    public void updateTabInfos(TabInfos tabinfos) {
        MainActivityTabManager.fetchTabConfig(null, null, false);

    }

    @Override
    public void goOnlinePageOfSignHw(boolean isInH5Act, Activity ac, int requestCode, String activityType) {
        // Unlike the six-argument overload, this one has no from or activityId and opens a
        // different page through openMoreWelfare.
        JumpActivityUtil.openMoreWelfare(isInH5Act, ac, requestCode, activityType);
    }

    @Override
    public void goVIPOpen(Activity ac, Map<String, String> map) {
        JumpActivityUtil.openVipWithParams(ac, map);
    }

    @Override
    public void batdownload(Activity context, String url, String tag) {
        // A new JSDownLoad is built around the given activity on each call.
        new JSDownLoad(context).batdownload(url, tag);
    }

    @Override
    public void checkProfileSnsReddot() {
        ReddotHandler.checkDiscoveryReddot();
    }

    @Override
    public List<AdLinkBean> getAdLinkByPositionId(String positionId) {
        // Returns the list held by the singleton ad handler for this position id.
        return ConcessionAdDataHandler.getInstance().getAdLinks(positionId);
    }

    @Override
    public void goAccountCoupon(boolean defaultFrom, Activity mAct, int tab) {
        JumpActivityUtil.openCouponPage(defaultFrom, mAct, tab);
    }

    @Override
    public void goActivityArea(boolean in, Activity ac, int from) {
        JumpActivityUtil.openActivityAreaPage(in, ac, from);
    }

    @Override
    public void goCoinrecharge(Activity ac, String lefttime, String from, String cid) {
        JumpActivityUtil.openCharge(ac, lefttime, from, cid);
    }

    @Override
    public void goDiscovery(Activity ac, JumpActivityParameter para) {
        JumpActivityUtil.openDiscoveryPage(ac, para);
    }

    @Override
    public void goIntegralWall(Activity ac) {
        JumpActivityUtil.openAppTipsPage(ac);
    }

    @Override
    public void goOnlinePageOfSign(boolean in, Activity ac, int requestCode, String activityType) {
        JumpActivityUtil.openWelfareTabs(in, ac, requestCode, activityType);
    }

    @Override
    public void goProfileLevelActivity(Activity ac, int from, JumpActivityParameter para) {
        JumpActivityUtil.openGradePage(ac, from, para);
    }

    @Override
    public void goReaderPage(Activity ac, String XBID, int chapterID, int chapterOffset, JumpActivityParameter para, boolean isText, Bundle bundle) {
        // Every argument, including the optional bundle, is passed through unchanged to
        // startReaderPage.
        JumpActivityUtil.startReaderPage(ac, XBID, chapterID, chapterOffset, para, isText, bundle);
    }

    @Override
    public void goVipStack(Activity mAct, int tab) {
        // Passes null as the third argument to openBookStoreZone.
        JumpActivityUtil.openBookStoreZone(mAct, tab, null);
    }

    @Override
    public void goWelfareZone(Activity ac, String url, boolean back, boolean fourZone) {
        JumpActivityUtil.openWelfareZone(ac, url, back, fourZone);
    }
}
