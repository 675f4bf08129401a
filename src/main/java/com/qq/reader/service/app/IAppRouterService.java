/*
 * Declares the app module's calls for other modules: page openings, mostly named go and taking the
 * calling Activity, and queries that return flags, ids or lists. Several come as overloads, where
 * one form takes fewer arguments than the other.
 */
package com.qq.reader.service.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.qq.reader.common.download.DownloadBookTask;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.entity.AdLinkBean;
import com.qq.reader.qurl.JumpActivityParameter;

import java.util.List;
import java.util.Map;

import app.login.IntTask;
import component.ComponentInitializer;
import tabinfo.TabInfos;
import vh.PackageVipCallback;

/**
 * 应用模块对其他模块提供的跳转与查询（实现：AppRouterServiceImpl）。
 */
public interface IAppRouterService extends ComponentInitializer {

    boolean downLoadBook(DownloadBookTask task, Activity ac, boolean isDownloadInBookShelf);

    int getBookCacheChapterId(String bid);

    void goLoadingWebDialogFragment(FragmentActivity activity, String url, String messageId);

    /**
     * The longer overload of goOnlinePageOfSignHw. It puts from and activityId ahead of the four
     * arguments the shorter form takes.
     */
    void goOnlinePageOfSignHw(int from, int activityId, boolean isInH5Act, Activity ac, int requestCode, String activityType);

    void goOnlinePageOfSignHw(boolean isInH5Act, Activity ac, int requestCode, String activityType);

    void goPrivilegeIntroduce(Activity ac);

    void goSearchPage(Activity ac, String keyword, String mFrom);

    void goVIPOpen(Activity ac);

    /**
     * Same call as goVIPOpen(Activity), with an extra map of string pairs.
     */
    void goVIPOpen(Activity ac, Map<String, String> map);

    boolean isFreeUser();

    boolean isMainActivity(Activity ac);

    boolean isRankFree();

    boolean isShowIntegralWall();

    /**
     * @return 2 包月用户，0 非包月
     */
    int isVip();

    /**
     * Returns an IntTask where most openers here return void; the PackageVipCallback is given with
     * the call.
     */
    IntTask openBuyPackageDialog(int type, Activity ac, PackageVipCallback mCallback);

    void saveDispatchToH5Time(long time);

    /**
     * The two showNotification overloads share Context and the byte type. This one takes an int id
     * and a download task; the next takes a Mark and a list of Integer ids.
     */
    void showNotification(Context context, byte type, int id, DownloadBookTask task);

    void showNotification(Context context, byte type, Mark chapterRedDot, List<Integer> vipFreeList);

    void updateTabInfos(TabInfos tabinfos);

    /**
     * Takes a url and a tag with the Activity; the download-book call above takes a
     * DownloadBookTask instead.
     */
    void batdownload(Activity context, String url, String tag);

    void checkProfileSnsReddot();

    List<AdLinkBean> getAdLinkByPositionId(String positionId);

    void goAccountCoupon(boolean defaultFrom, Activity mAct, int tab);

    void goActivityArea(boolean in, Activity ac, int from);

    void goCoinrecharge(Activity ac, String lefttime, String from, String cid);

    void goDiscovery(Activity ac, JumpActivityParameter para);

    void goIntegralWall(Activity ac);

    void goOnlinePageOfSign(boolean in, Activity ac, int requestCode, String activityType);

    void goProfileLevelActivity(Activity ac, int from, JumpActivityParameter para);

    void goReaderPage(Activity ac, String XBID, int chapterID, int chapterOffset, JumpActivityParameter para, boolean isText, Bundle bundle);

    void goVipStack(Activity mAct, int tab);

    void goWelfareZone(Activity ac, String url, boolean back, boolean fourZone);
}
