/*
 * Static helpers that launch screens from jump links. Both start helpers apply a
 * JumpActivityParameter the same way: its type becomes the launch flags, its URL travels as the
 * URL_DATA_QURL extra, and a request code other than -1 asks for a result. openCouponTabs and
 * startMainActivity end in these helpers, and continueReading falls back to the main screen when
 * no recent mark exists. loadNativeItem hands parsed JSON to a card listener.
 */
package jump.router;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.config6.AppPaths;

import card.CardEventListener;

import com.qq.reader.ServiceLocator;
import com.qq.reader.activity.WebBrowserFragment;
import com.qq.reader.appcommon.R;
import com.qq.reader.common.monitor.v1.StatEventBuilder;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.PageTransition;
import com.qq.reader.history.HistoryBookmarkService;
import com.qq.reader.module.bookstore.qnative.item.NativeJsonItem;
import com.qq.reader.module.bookstore.qweb.TabInfo;
import com.qq.reader.qurl.JumpActivityParameter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import route.RouteBuilder;
import router.Router;

/**
 * url 跳转
 */
public class JumpRouter {


    /**
     * With no parameter, a new one copies the intent's own flags, so setFlags below leaves them
     * unchanged; a given parameter's type replaces every existing intent flag.
     */
    public static void startActivityWithParams(Activity activity, Intent intent, JumpActivityParameter p) {
        if (p == null) {
            p = new JumpActivityParameter();
            p.setType(intent.getFlags());
        }
        intent.setFlags(p.getType());

        if (!TextUtils.isEmpty(p.getUrl())) {
            intent.putExtra("URL_DATA_QURL", p.getUrl());
        }

        if (p.getRequestCode() != -1) {
            activity.startActivityForResult(intent, p.getRequestCode());
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * Follows the same rules as startActivityWithParams, applied to a RouteBuilder: a null p keeps
     * the builder's flags, and otherwise p's type overwrites them.
     */
    public static void startRouteWithParams(Activity activity, RouteBuilder builder, JumpActivityParameter p) {
        if (p == null) {
            p = new JumpActivityParameter();
            p.setType(builder.getFlags());
        }
        builder.withFlags(p.getType());

        if (!TextUtils.isEmpty(p.getUrl())) {
            builder.withString("URL_DATA_QURL", p.getUrl());
        }

        if (p.getRequestCode() != -1) {
            builder.navigation(activity, p.getRequestCode());
        } else {
            builder.navigation(activity);
        }
    }

    /**
     * Reports a coupon stat event, then opens the tabbed page at /main/exacttab with web tabs for
     * current coupons, optionally tour coupons, and old coupons.
     */
    public static void openCouponTabs(boolean clearTopFlag, Activity activity, int pageIndex, String fullCouponId, String dpid) {
        new StatEventBuilder.Builder("coupon").setPageName("catalog").setColumnId("wholePage").setDataId(dpid).build().report();

        HashMap immediateMap = new HashMap();
        // Without a coupon id, the first tab loads with autoCoupon=0; with an id such as 77, it
        // loads autoCoupon=1&fullcouponId=77 plus the dpid.
        if (TextUtils.isEmpty(fullCouponId)) {
            immediateMap.put(AppPaths.bookUrlKey, "couponList.html?type=1&autoCoupon=0&dpid=" + dpid);
        } else {
            immediateMap.put(AppPaths.bookUrlKey,
                    "couponList.html?type=1&autoCoupon=1&fullcouponId=" + fullCouponId + "&dpid=" + dpid);
        }
        HashMap stashableMap = new HashMap();
        stashableMap.put(AppPaths.bookUrlKey, "couponList.html?type=2");

        HashMap tourMap = new HashMap();
        tourMap.put(AppPaths.bookUrlKey, "couponList.html?type=4");

        ArrayList tabInfoList = new ArrayList();
        TabInfo couponForCur = new TabInfo(
                WebBrowserFragment.class,
                "",
                CommonUtility.getString(R.string.coupon_tab_current),
                immediateMap);
        tabInfoList.add(couponForCur);
        // The tour tab sits between the other two, so adding it shifts the old tab's index.
        if (ChannelChecker.isOppo()) {
            TabInfo couponForTour = new TabInfo(
                    WebBrowserFragment.class,
                    "",
                    CommonUtility.getString(R.string.coupon_tab_tour),
                    tourMap);
            tabInfoList.add(couponForTour);
        }
        TabInfo couponForOld = new TabInfo(
                WebBrowserFragment.class,
                "",
                CommonUtility.getString(R.string.coupon_tab_old),
                stashableMap);
        tabInfoList.add(couponForOld);

        Bundle bundle = new Bundle();
        bundle.putSerializable("tablist", tabInfoList);
        bundle.putString("title",
                CommonUtility.getString(R.string.coupon_title));
        // pageIndex indexes the list as built: 1 selects the tour tab when the channel check added
        // it, and the old tab otherwise.
        bundle.putInt("mSelectTabPos", pageIndex);

        RouteBuilder tabsBuilder = Router.getInstance().build("/main/exacttab").with(bundle);
        if (clearTopFlag) {
            tabsBuilder.withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        JumpActivityParameter jp = new JumpActivityParameter();
        // Folds in the builder's flags, including clear-top if set above, because the non-null
        // parameter's type replaces the builder's flags in startRouteWithParams.
        jp.setType(jp.getType() | tabsBuilder.getFlags());
        // This code is not -1, so the page opens for a result with code 10000.
        jp.setRequestCode(10000);
        startRouteWithParams(activity, tabsBuilder, jp);
    }

    public static void continueReading(Activity activity, Map<String, String> curPageParams, JumpActivityParameter p) {
        // Resumes the most recent mark through the bookmark service when one exists; otherwise
        // opens the main screen with the same parameter.
        if (ServiceLocator.getService(HistoryBookmarkService.class).getRecentContinueReadMark() != null) {
            ServiceLocator.getService(HistoryBookmarkService.class).continueReadMark(activity, curPageParams, p);
        } else {
            JumpRouter.startMainWithDefaultIntent(activity, p);
        }

    }

    /**
     * Empty or null JSON returns without creating an item.
     */
    public static void loadNativeItem(CardEventListener listener, String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        NativeJsonItem i = new NativeJsonItem();
        i.parseData(json);
        i.execute(listener);
    }

    /**
     * Does nothing for a null activity; the transition is set before the start call.
     */
    public static void startMainActivity(Activity activity, Intent intent, JumpActivityParameter p) {
        if (activity != null) {
            intent.putExtra("fromjump", true);
            intent.setClassName(activity, "com.qq.reader.activity.MainActivity");
            PageTransition.setTransition(R.anim.main_page_enter, R.anim.main_page_exit);
            startActivityWithParams(activity, intent, p);
        }
    }

    public static void startMainWithDefaultIntent(Activity activity, JumpActivityParameter p) {
        startMainActivity(activity, new Intent(), p);
    }
}
