/*
 * Runs an ad page inside a native bookstore fragment. requestLoad posts message 10000000, and
 * handleMessage then calls loadHoldPage. That method either reuses a page passed in the page
 * params or builds a new one through PageService and starts initAdv. initAdv drops stored reward
 * records not dated today, loads ad rule 35 asynchronously and may pull the ad list. Messages
 * 10000001, 10000002 and 10000003 carry the outcomes back through handleMessage, where they bind
 * data or show an error view. handleArguments, keyed by function_type, updates reward records, the
 * reward dialog and the click-to-position map, all of which share holdPage and the ad fields.
 */
package com.qq.reader.module.bookstore.dataprovider.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.monitor.RdmServiceHelper;
import com.qq.reader.common.utils.AdUtil;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.RouteUtils;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ReaderDBTask;
import com.qq.reader.module.bookstore.advdata.AdvPageData;
import com.qq.reader.module.bookstore.advdata.ListAppAdvTopCard;
import com.qq.reader.module.bookstore.advdata.OppoAdvData;
import com.qq.reader.module.bookstore.advdata.OppoAppAdvHandler;
import com.qq.reader.module.bookstore.qnative.PageService;
import com.qq.reader.module.bookstore.qnative.fragment.NativePageFragmentforOther;
import com.qq.reader.module.bookstore.qnative.page.NativeBasePage;
import com.qq.reader.ServiceLocator;
import com.qq.reader.view.EmptyView;
import com.qq.reader.widget.RefreshView;
import com.tencent.mars.xlog.Log;
import com.ixlefen.adsdk.businessconfig.bean.AdBusinessRule;
import com.ixlefen.cooperate.adsdk.manager.AdManager;
import com.ixlefen.cooperate.adsdk.model.AdRequestParam;

import ad.strategy.AdRuleLoader;
import ads.AdShowFailListener;
import ads.NativeAd;
import app.config7.ReaderConfig;
import com.qq.reader.adv.AdvLogicManager;
import adrulelistener.AdRuleCallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativePageFragmentForAdv extends NativePageFragmentforOther implements AdShowFailListener {
    /**
     * Ads matched by title in function_type 3 and passed to bindAdvData; both paths act only when
     * it is non-null and non-empty.
     */
    public List<NativeAd> advList;
    /**
     * Stays -1 until an ad rule arrives through loadAdBusinessRule, so a bind that happens earlier
     * passes -1.
     */
    public int billCount = -1;
    /**
     * oppo广告匹配的数据，会与布局对应
     */
    public HashMap<Integer, NativeAd> advByPosition = new HashMap<>();
    /**
     * Created lazily in handleRewardBundle only while the host activity is alive; if it is still
     * null, the count update is skipped.
     */
    public PageCountDialog rewardView = null;


    /**
     * Reached from the error view's click listener; it reruns ad setup only once a page exists and
     * never reloads the page itself.
     */
    @Override
    public void onRetry() {
        if (holdPage != null) {
            initAdv();
        }
    }

    @Override
    public void handleArguments(Bundle arguments) {
        if (arguments == null) {
            return;
        }
        // 1 applies a reward bundle, 2 deletes one reward record and 3 maps a clicked ad to its
        // list position; any other value does nothing here.
        int action = arguments.getInt("function_type");

        switch (action) {
            case 2:
                // The delete requires the "delItemData" key to be present, but removes the record
                // named by "rewardPkgName".
                if (arguments.containsKey("delItemData")) {
                    removeAppReward(arguments.getString("rewardPkgName"));
                }
                break;
            case 1:
                handleRewardBundle(arguments);
                break;
            case 3:
                if (advByPosition != null && advList != null && advList.size() > 0) {
                    Map<String, String> properties = new HashMap<>();
                    properties.put("posid", "29108");
                    //Oppo广告点击事件
                    RdmServiceHelper.stat("ad_click_104054", properties);
                    int position = arguments.getInt("advPosition");
                    String advTitle = arguments.getString("advTitle");
                    // Every ad whose title equals advTitle overwrites the entry for this position,
                    // so with duplicate titles the last match in list order wins; TextUtils.equals
                    // also treats two null titles as equal.
                    for (NativeAd nativeAd : advList) {
                        if (TextUtils.equals(nativeAd.getTitle(), advTitle)) {
                            advByPosition.put(position, nativeAd);
                        }
                    }

                }
                break;
            default:
                //不做处理
                break;

        }
        // The superclass sees the bundle after local handling for every action, including unknown
        // ones, but not when the arguments are null.
        super.handleArguments(arguments);
    }

    /**
     * 清除限定条件以外的OppoObtain数据
     */
    public final void clearExpiredAdvData() {
        try {
            // The scan runs on a ReaderDBTask, so stored records are read and removed off the
            // calling thread.
            TaskScheduler.getInstance().addTask(new ReaderDBTask() {

                @Override
                public void run() {
                    List<OppoAdvData> list = OppoAppAdvHandler.getInstance().getAdvList();
                    for (OppoAdvData data : list) {
                        String dataTime = data.appTime;
                        String pkgName = data.appPkgName;
                        // Any record whose appTime string is not exactly today's "yyyy.MM.dd" is
                        // removed, including null stamps and stamps from a previous day.
                        if (!TextUtils.equals(dataTime, formatDate(System.currentTimeMillis()))) {
                            removeAppReward(pkgName);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Logged right after scheduling, usually before the task has finished removing anything.
        Log.d("NativePageFragmentForAdv", "clearOODData 领取日期：" + ReaderConfig.getAdvOppoObtainTime());
    }

    /**
     * 删除单条OPPO广告状态
     */
    public final void removeAppReward(String pkg) {
        Log.d("NativePageFragmentForAdv", "delAppRewardStatus：       pkgName= " + pkg);
        OppoAppAdvHandler.getInstance().removeAdv(pkg);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // Posted by requestLoad, so page loading always runs through the UI handler.
            case 10000000:
                loadHoldPage();
                break;
            case 10000001:
                List<OppoAdvData> advDatas = (List<OppoAdvData>) msg.obj;
                // The NativeAd list comes from the advList field; only the stored reward records
                // travel in msg.obj.
                onAdvDataLoaded(advList, advDatas);
                break;
            case 10000002:
                // Posted by onAdvDataLoaded when no NativeAd was available; the view uses display
                // mode 0.
                showErrorView();
                if (errorView instanceof EmptyView) {
                    ((EmptyView) errorView).setDisplayMode(0);
                    emptyView.setAnimationByType(1);
                    ((EmptyView) errorView).setTitle(CommonUtility.getStringById(R.string.E4));
                }
                break;
            case 10000003:
                // Posted by onFail and by a null ad rule; the view uses display mode 2 with a
                // settings button.
                showErrorView();
                if (errorView instanceof EmptyView) {
                    ((EmptyView) errorView).setDisplayMode(2);
                    emptyView.setAnimationByType(2);
                    ((EmptyView) errorView).setSubtitle(CommonUtility.getStringById(R.string.J1));
                    ((EmptyView) errorView).setTitle(CommonUtility.getStringById(R.string.S5));
                    ((EmptyView) errorView).setSettingButtonText(CommonUtility.getStringById(R.string.j6));
                }
                break;
        }

        // The superclass handler runs for every message, including the codes handled above.
        return super.handleMessage(msg);
    }

    public final void requestAdvertisement() {
        // The server ad list is requested only when AdUtil approves this fragment's channel id.
        boolean isNeed = AdUtil.isNeedPullAdvertisement(getChannelId());
        if (isNeed) {
            RouteUtils.getAdvService().getAdListFormServer();
        }
    }


    public final String formatDate(long time) {

        // A new formatter is created on each call, so the DB task thread and the UI thread never
        // share one; time 0 formats as the epoch date in the device time zone.
        return new SimpleDateFormat("yyyy.MM.dd").format(new Date(time));
    }

    public final void initAdv() {
        // Stale records are cleared first, then the rule load and the ad pull start; the shown
        // stat is reported on every call, retries included.
        clearExpiredAdvData();
        loadAdBusinessRule();
        requestAdvertisement();
        Map<String, String> properties = new HashMap<>();
        properties.put("posid", "29108");
        //Oppo广告展示
        RdmServiceHelper.stat("ad_shown_104054", properties);
        Log.d("NativePageFragmentForAdv", "initOppoAdv");
    }


    public final void onAdvDataLoaded(List<NativeAd> list, List<OppoAdvData> loadOOData) {
        Log.d("NativePageFragmentForAdv", "loadOppoAdvData");
        // Requires holdPage to be an AdvPageData, or the cast throws; binding always happens, even
        // with an empty ad list.
        if (holdPage != null) {
            ((AdvPageData) holdPage).bindAdvData(list, loadOOData, billCount);
            // Success depends only on the NativeAd list, not on the stored reward records: one ad
            // leads to 500001, and zero ads or null lead to the 10000002 error view.
            if (list != null && list.size() > 0) {

                Message msg1 = Message.obtain();
                msg1.what = 500001;
                msg1.obj = holdPage;
                msg1.setData(new Bundle());
                uiHandler.sendMessage(msg1);
            } else {
                Message msgFail = Message.obtain();
                msgFail.what = 10000002;
                msgFail.obj = holdPage;
                uiHandler.sendMessage(msgFail);
            }
        }
    }

    public final void saveAppRewardStatus(String img, String name, String desc,
                                          String pkgName, int status, String rewardTime) {
        // Builds a fresh record from the arguments and hands it to OppoAppAdvHandler; status and
        // date are stored exactly as given.
        OppoAdvData data = new OppoAdvData();
        data.appName = name;
        data.appImageUrl = img;
        data.appDesc = desc;
        data.appPkgName = pkgName;
        data.appStatus = status;
        data.appTime = rewardTime;
        Log.d("NativePageFragmentForAdv", "saveAppRewardStatus： " + name + "   status= " + status +
                "      pkgName= " + pkgName);
        OppoAppAdvHandler.getInstance().saveAdv(data);
    }

    public final void handleRewardBundle(Bundle bundle) {
        final Activity fromActivity = getFromActivity();
        // A dialog is never attached to a finishing or destroyed activity.
        if (rewardView == null && fromActivity != null && !fromActivity.isFinishing() && !fromActivity.isDestroyed()) {
            rewardView = new PageCountDialog(getFromActivity());
        }
        String pkgName = bundle.getString("rewardPkgName");
        // Missing int keys read as 0, so an incomplete bundle sends zeros to updateCounts.
        int totalCoins = bundle.getInt("expireDays");
        int currCoins = bundle.getInt("coinsNum"); // 书券
        int rewardTickets = bundle.getInt("getTicketNum"); //支持兑换的书券
        if (bundle.containsKey("oppoAdvData")) {
            OppoAdvData advData = (OppoAdvData) bundle.getSerializable("oppoAdvData");
            if (advData != null) {
                try {
                    // The record is saved with status 2 and stamped with today's date, so
                    // clearExpiredAdvData keeps it only until the date changes.
                    saveAppRewardStatus(advData.appImageUrl, advData.appName,
                            advData.appDesc, pkgName, 2, formatDate(System.currentTimeMillis()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (rewardView != null) {
            rewardView.updateCounts(currCoins, totalCoins);
        }
        ReaderConfig.setAdvOppoObtainNum(rewardTickets);
        // A missing "lastGeTTime" reads as 0, so the stored time becomes the epoch date.
        long lastReScore = bundle.getLong("lastGeTTime");   //兑换书券最后领取时间
        ReaderConfig.setAdvOppoObtainTime(formatDate(lastReScore));

        Log.d("NativePageFragmentForAdv", "领取日期：" + ReaderConfig.getAdvOppoObtainTime() + "   领取数量=" + ReaderConfig.getAdvOppoObtainNum());
        // The top description is updated only when holdPage is set and its first card is a
        // ListAppAdvTopCard.
        if (holdPage != null && holdPage.getCardList() != null && !holdPage.getCardList().isEmpty()
                && holdPage.getCardList().get(0) instanceof ListAppAdvTopCard) {
            ListAppAdvTopCard card = (ListAppAdvTopCard) holdPage.getCardList().get(0);
            // Refreshes the top card's text after the config values above have been written.
            card.updateTopDesc();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases every ad AdManager holds once this fragment's view is gone.
        AdManager.getInstance().destroyAll();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initViews(View root) {
        RdmServiceHelper.stat("event_XA059", null);
        // Views are looked up on contentView, not on root, so contentView must already be
        // inflated.
        loadingView = contentView.findViewById(R.id.gc);
        refreshView = (RefreshView) contentView.findViewById(R.id.W1);
        errorView = contentView.findViewById(R.id.fc);
        bottomBar = (RelativeLayout) contentView.findViewById(R.id.Ff);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRetry();
            }
        });
        emptyView = (EmptyView) contentView.findViewById(R.id.vd);
        HashMap pageParams = getPageParams();
        // pageArgs is created only when page params exist; without it, loadHoldPage does nothing
        // and no page loads.
        if (pageParams != null) {
            String pageName = (String) pageParams.get("KEY_JUMP_PAGENAME");
            pageArgs = new Bundle();
            pageArgs.putString("fragment_type", "20002");
            pageArgs.putString("KEY_JUMP_PAGENAME", pageName);
            refreshView.setEnabled(true);
        }
        // Ad records are cleared on every view setup.
        AdvLogicManager.getInstance().clearRecords();
    }

    @Override
    public void requestLoad() {
        if (uiHandler != null) {
            uiHandler.sendEmptyMessage(10000000);
        }
    }

    @Override
    public void onFail(String msg) {
        Message fail = Message.obtain();
        fail.what = 10000003;
        // Called as the AdShowFailListener registered in loadSplashAd; it switches to the mode-2
        // error view.
        fail.obj = holdPage;
        uiHandler.sendMessage(fail);
    }


    @Override
    public void initListView(View rootView, boolean footerViewEnabled) {
        super.initListView(rootView, footerViewEnabled);
        if (listView != null) {
            listView.setBottomFooterView(BaseApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.p));
        }
        // Runs after the superclass setup and depends on initViews having assigned refreshView.
        refreshView.setPullToRefreshEnabled(false);
    }


    private void loadHoldPage() {
        // The guard makes loading run at most once, and only after initViews has built pageArgs.
        if (holdPage == null && pageArgs != null) {
            try {
                // A cast failure here is caught and logged, leaving holdPage null so that a new
                // page is built.
                Object nativePage = getPageParams().get("LOCAL_STORE_HOLD_PAGE");
                if (nativePage != null) {
                    holdPage = (NativeBasePage) nativePage;
                }
            } catch (Exception e) {
                Log.printErrStackTrace("NativePageFragmentforOther", e, null, null);
                Log.i("LBPageFragment", "LBPageFragment  loadPage exception : " + e.toString());
            }
            Log.d("devStat", "nativePageFragmentforOther mHoldPage = null ? " + (holdPage == null));
            if (holdPage == null) {
                // Only a newly built page starts ad setup and binding; a reused page is updated
                // and has its state restored instead.
                NativeBasePage page = ServiceLocator.getService(PageService.class).getPage(pageArgs, this);
                holdPage = page;
                initAdv();
                bindHoldPage();
            } else {
                updateHoldPage();
                restoreState();
            }
            // Assumes PageService returned a page, since holdPage is dereferenced without a check.
            holdPage.debug = isDebugEnabled();
            holdPage.setDebugEnabled(isDebugEnabled());

            if (isDebugEnabled()) {
                enableDebugView();
            }
        }
    }


    /**
     * 广告数据加载
     */
    private class AdvListLoadTask extends ReaderDBTask {

        @Override
        public void run() {
            // Reads the stored reward records on the DB thread and posts them as 10000001 while a
            // handler exists.
            List<OppoAdvData> list = OppoAppAdvHandler.getInstance().getAdvList();
            if (uiHandler != null) {
                Message msg = Message.obtain();
                msg.obj = list;
                msg.what = 10000001;
                uiHandler.sendMessage(msg);
            }
        }
    }

    public static boolean hasCachedAd() {
        // Loads rule 35 synchronously and uses no instance state; the result is true exactly when
        // a rule object comes back.
        AdBusinessRule adBusinessRule = AdRuleLoader.loadRuleSync(35L);
        return adBusinessRule != null;
    }


    /**
     * 加载广告规则
     */
    public final void loadAdBusinessRule() {
        AdRuleLoader.loadRuleAsync(35L, new AdRuleCallback() {
            @Override
            public void onSuccess(AdBusinessRule rule) {
                // A null rule posts 10000003 instead of loading ads, and billCount stays
                // unchanged.
                if (rule != null) {
                    billCount = rule.getBillCount();
                    AdRequestParam param = new AdRequestParam(35L, 2, null, null);
                    // Passes this fragment as the fail listener, so a failed load reaches onFail.
                    AdManager.getInstance().loadSplashAd(getActivity(), 35L, param, NativePageFragmentForAdv.this);
                } else {
                    Message loadAdFail = Message.obtain();
                    loadAdFail.what = 10000003;
                    loadAdFail.obj = holdPage;
                    uiHandler.sendMessage(loadAdFail);
                }
            }
        });

    }


}
