/*
 * Manages a floating welfare banner on the main activity. show binds a popup item to the banner
 * and sets a remaining-days label from the item's end time. It makes the banner visible only while
 * the item is set and the banner was not closed earlier the same day. Tab changes re-check that
 * rule and keep the banner only on the bookshelf and recommend tabs. Visibility is mirrored into
 * ReaderSettings option B. Showing the banner also hides a visible float ball on a dynamic tab
 * fragment and reports an exposure.
 */
package app.welfare2;

import app.settings.SettingsStore;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hongxiu.book.R;
import com.qq.reader.activity.MainActivity;
import com.qq.reader.common.monitor.v1.ExposureEvent;
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.common.utils.DateUtils2;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.module.bookstore.dataprovider.fragment.ReaderDynamicTabFragment;
import com.qq.reader.module.bookstore.dataprovider.helper.FloatBallHelper;
import com.qq.reader.module.popup.UserWelfarePopupItemBean;
import com.qq.reader.utils.ReaderSettings;
import com.tencent.mars.xlog.Log;

import app.ad.route.UrlRouter;

/**
 * 功能作用：悬浮窗
 */
public class UserWelfareFloatHelper {

    private TextView floatText;
    private ImageView floatImage;
    private ImageView closeImage;
    /**
     * Set by show and cleared once the item's end time has passed; shouldShow treats null as
     * nothing to display.
     */
    private UserWelfarePopupItemBean popupItem;
    private MainActivity activity;
    private View rootView;
    /**
     * The item's type, sent as the data id in both click and exposure reports.
     */
    private int floatType;

    public UserWelfareFloatHelper(MainActivity context, View rootView) {
        this.activity = context;
        this.rootView = rootView;
        findViews();
    }

    public void onTabChanged(String lastTagByFragmentName, String currentTagByFragmentName) {
        if (TextUtils.isEmpty(lastTagByFragmentName) || TextUtils.isEmpty(currentTagByFragmentName)) {
            return;
        }
        // Staying on the same tab leaves the banner in whatever state it already has.
        if (lastTagByFragmentName.equals(currentTagByFragmentName)) {
            return;
        }
        // Any other tab, or a banner that shouldShow rejects, leads to hideFloat.
        if ((currentTagByFragmentName.equals("main_tab_bookshelf") || currentTagByFragmentName.equals("main_tab_recommend")) && shouldShow()) {
            showAndReport();//打点
        } else {
            hideFloat();
        }
    }

    public void hideFloat() {
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
            // Option B is cleared only when a root view exists, so it stays in step with the
            // actual visibility.
            ReaderSettings.getInstance().setOptionB(false);
        }
    }

    private void findViews() {
        if (rootView != null) {
            floatImage = rootView.findViewById(R.id.user_welfare_float_img);
            floatText = rootView.findViewById(R.id.user_welfare_float_text);
            closeImage = rootView.findViewById(R.id.user_welfare_close_img);
        }
    }

    public boolean shouldShow() {
        long showTime = SettingsStore.UserConfig.getUserWelfareFloatShowTime();
        // A stored time of 0 or less means the banner was never closed. A close earlier today
        // suppresses the banner until the calendar day changes.
        boolean isSameDay = showTime > 0 && DateUtils2.isSameDayAsNow(showTime);
        Log.d("UserWelfareFloatHelper", "isSameDay = " + isSameDay);
        boolean needShow = popupItem != null && !isSameDay;
        Log.d("UserWelfareFloatHelper", "needShow = " + needShow);
        if (popupItem == null || isSameDay) {
            return false;
        } else {
            return true;
        }
    }

    public void show(UserWelfarePopupItemBean item) {
        if (item == null) {
            return;
        }
        // A banner that is already visible keeps its current item, and a second show call returns
        // without re-binding anything.
        if (rootView != null && rootView.getVisibility() == View.VISIBLE) {
            return;//防重复处理。
        }
        this.popupItem = item;
        final String floatButtonDp = item.getFloatButtonDp();
        String floatButtonImageUrl = item.getFloatButtonImageUrl();
        final long floatButtonRemainTime = item.getFloatButtonRemainTime();
        floatType = item.getType();
        if (floatImage != null && !TextUtils.isEmpty(floatButtonImageUrl)) {
            ImageLoader2.loadImage(activity, floatButtonImageUrl, floatImage);
        }
        if (closeImage != null) {
            closeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideFloat();
                    long currentTimeMillis = System.currentTimeMillis();
                    // shouldShow compares against this timestamp, so closing the banner keeps it
                    // hidden for the rest of the current day.
                    SettingsStore.UserConfig.setUserWelfareFloatShowTime(currentTimeMillis);
                }
            });
        }
        if (rootView != null) {
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Clicks do nothing when the item has no deep link; with one, they route to it
                    // and report a click event.
                    if (!TextUtils.isEmpty(floatButtonDp)) {
                        UrlRouter.route(activity, floatButtonDp);
                        new StatEvent2.StatEventBuilder("jingxuan").setColumn("pop").setDataType("identity").setDataId(String.valueOf(floatType)).build().report();
                    }
                }
            });
            long currentTimeMillis = System.currentTimeMillis();

            // The remain time is compared as an absolute epoch-millisecond deadline. Once it has
            // passed, the item is dropped, so later tab changes also keep the banner hidden.
            if (currentTimeMillis > floatButtonRemainTime) {
                Log.d("UserWelfareFloatHelper", "now > floatButtonRemainTime = true");
                this.popupItem = null;
                hideFloat();
                return;
            } else {
                long betweenTime = floatButtonRemainTime - currentTimeMillis;
                long onTime = 24 * 60 * 60 * 1000;
                // Whole days come from integer division. For example, 216000000 ms left (2.5 days)
                // gives 2 and the label reads 2 days left.
                long remainDays = betweenTime / onTime;
                Log.d("UserWelfareFloatHelper", "remainDays = " + remainDays);

                if (remainDays >= 1) {
                    String string = "仅剩 " + remainDays + " 天";
                    floatText.setText(string);
                    if(shouldShow()){
                        showAndReport();//打点
                    }
                } else {
                    // Anything up to one full day left, including exactly 0 ms, still shows the 1
                    // day label.
                    if (betweenTime >= 0 && betweenTime <= onTime) {
                        String string = "仅剩 1 天";
                        floatText.setText(string);
                        if(shouldShow()){
                            showAndReport();//打点
                        }
                    } else {
                        hideFloat();
                    }
                }
            }
        }
    }

    private void showAndReport() {
        if (rootView != null) {
            rootView.setVisibility(View.VISIBLE);
            ReaderSettings.getInstance().setOptionB(true);
            // The banner hides the fragment's float ball only when that view is currently visible,
            // so the two floating views are not shown together.
            if(activity.getCurrentFragment() != null && activity.getCurrentFragment() instanceof ReaderDynamicTabFragment){
                ReaderDynamicTabFragment readerDynamicTabFragment = (ReaderDynamicTabFragment) activity.getCurrentFragment();
                FloatBallHelper floatBallHelper = readerDynamicTabFragment.getFloatBallHelper();
                if(floatBallHelper != null){
                    View view = floatBallHelper.getView();
                    if(view != null){
                        if(view.getVisibility() == View.VISIBLE){
                            floatBallHelper.hide();
                        }
                    }
                }
            }
            // An exposure is reported every time the banner is made visible, including each return
            // to a qualifying tab.
            new ExposureEvent.Builder("jingxuan").setColumn("pop").setDataType("identity").setDataId(String.valueOf(floatType)).build().report();
        }
    }
}
