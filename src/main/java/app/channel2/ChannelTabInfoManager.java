/*
 * Fetches the channel tab list as JSON through a scheduled protocol task, caches it in
 * SettingsStore, falls back to a bundled asset file when both the network result and the cache are
 * empty, and derives from the list which tab to select by default and which to force-expose. The
 * remaining static helpers restyle the header, tab bar and tab icons of a ReaderDynamicTabFragment
 * page as it scrolls or refreshes, and turn scroll offsets into background alpha. The three scroll
 * fields are shared state: updateCeilingOffsets rewrites them from the search bar height,
 * handleTopViewCeiling compares against them, and both alpha methods divide by mAlphaScrollRange.
 * Network results reach callers through TabInfoCallback, posted to the main looper.
 */
package app.channel2;

import app.bookstore.BookStorePageCallback;
import app.settings.SettingsStore;
import app.settings.SettingsStore.UserConfig;
import com.google.android.material.tabs.TabLayout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.heytap.nearx.tablayout.NearTabLayoutMediator;
import com.qq.reader.activity.WebPageLoader;
import com.qq.reader.bookstore.R;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ScreenModeUtils;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.NightModeUtils;
import com.qq.reader.core.config.AppConstant;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.utils.FileUtils;
import com.qq.reader.core.utils.NetworkInterceptUtils;
import com.qq.reader.module.bookstore.dataprovider.bean.ChannelTabInfo;
import com.qq.reader.module.bookstore.dataprovider.fragment.ReaderDynamicTabFragment;
import com.qq.reader.module.bookstore.dataprovider.manager.ChannelTabInfoTask;
import com.qq.reader.module.bookstore.qnative.adapter.NativeBookStoreAdapterForRecyclerView;
import com.qq.reader.widget.ReaderTabLayout;
import com.qq.reader.widget.ReaderTextView;
import com.qq.reader.widget.ReaderViewPager;
import com.qq.reader.widget.refreshlayout.RefreshLayout;
import com.tencent.mars.xlog.Log;

import json.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.config6.SexSelectionPrefs;

/**
 * 频道Tab信息管理类
 * 用于处理频道表加载、主题设置和频道表设置等
 */
public class ChannelTabInfoManager {
    private static final String TAG = "ChannelTabInfoManager";

    // 控制顶部视图上滑/下滑缩放状态的变量
    public static int mScrollUpThreshold = 150;    // 上滑阈值（默认值）
    /**
     * handleTopViewCeiling calls updateCeilingOffsets before every comparison, so in that method
     * these defaults are replaced by height-based values; mScrollDownThreshold is compared against
     * the negated scroll delta.
     */
    public static int mScrollDownThreshold = 150;  // 下滑阈值（默认值）
    /**
     * Divisor in both updateTopBackgroundAlpha and updateTopBackgroundAlphaByOffset. Once
     * updateCeilingOffsets has run it equals the search bar height minus the status bar height,
     * plus 5dp.
     */
    public static int mAlphaScrollRange = 120;    // Alpha背景变化滚动距离（默认值）
    
    // 标记是否使用默认频道表
    public static boolean mUseDefaultTabInfo = true;
    
    // 新用户专区WebView预加载地址
    public static String newUserZoneUrl = "https://coop.bookapp.example/partner/1_0_0/newUserZone.html";

    // 是否已经处理了默认选中的频道
    public static boolean isHandelDefaultSelectChannel;


    /**
     * 回调接口：用于标识频道表数据加载结果
     */
    public interface TabInfoCallback {
        /**
         * Receives the raw response string, not a parsed array. Both methods are posted to the
         * main looper, while the cache update and default-select handling run on the listener's
         * thread.
         */
        void onLoadSuccess(String jsonData);
        void onLoadFailed();
    }
    
    /**
     * 加载频道表信息，并预加载新用户专区页面
     */
    public static void loadChannelTabInfo() {
        // Runs before the fetch is queued, so it reads the tab JSON already held in SettingsStore
        // rather than the result of this fetch.
        prepareNewUserWebPage();
        // With a null callback the fetch only refreshes the cached JSON and the default-select and
        // force-exposure settings.
        fetchChannelTabInfo(null);
    }
    
    /**
     * 加载频道表信息，带回调
     * 
     * @param callback 加载结果回调
     */
    public static void fetchChannelTabInfo(final TabInfoCallback callback) {
        // 创建频道表任务
        ReaderProtocolTask channelTabInfoTask = new ChannelTabInfoTask(new NetTaskListener() {
            // A connection error and an empty response body are handled the same way: local
            // fallback, onLoadFailed, then logging.
            @Override
            public void onConnectionError(ReaderProtocolTask str, final Exception e) {
                // 加载失败时，尝试使用本地数据
                if (TextUtils.isEmpty(SettingsStore.getChannelTabInfo())) {
                    // The bundled file is used only when nothing is cached, so a previously stored
                    // remote list takes priority. readLocalTabInfoJson only stores the text;
                    // processTabInfoJson is not run on it.
                    readLocalTabInfoJson();
                }
                
                if (callback != null) {
                    // The callback is posted rather than called directly, so callers receive it on
                    // the main thread whatever thread delivers the network result.
                    new Handler(Looper.getMainLooper()).post(() -> {
                        if (callback != null) {
                            callback.onLoadFailed();
                        }
                    });
                }

                Log.e(TAG, "onConnectionError: 频道 TabInfo 获取失败 e = " + e.toString());
                Log.printErrStackTrace("obtainChannelTabInfo", e, null, null);
            }

            @Override
            public void onConnectionRecieveData(ReaderProtocolTask str, final String s, long protocolTaskTime) {
                // An empty string counts as a failure, so an empty body never overwrites the
                // cached list and never clears mUseDefaultTabInfo.
                if (TextUtils.isEmpty(s)) {
                    // 返回数据为空，尝试使用本地数据
                    if (TextUtils.isEmpty(SettingsStore.getChannelTabInfo())) {
                        readLocalTabInfoJson();
                    }
                    
                    if (callback != null) {
                        new Handler(Looper.getMainLooper()).post(() -> {
                            if (callback != null) {
                                callback.onLoadFailed();
                            }
                        });
                    }
                    
                    Log.e(TAG, "onConnectionRecieveData: 频道 TabInfo 获取失败");
                } else {
                    // 成功获取远程数据
                    SettingsStore.setChannelTabInfo(s);
                    // Only a non-empty remote response flips this flag; nothing in this class sets
                    // it back to true.
                    mUseDefaultTabInfo = false; // 标记为使用远程频道表信息
                    
                    // The success callback is queued on the main thread while processTabInfoJson
                    // runs right away on this thread, so the order between the callback and the
                    // SettingsStore writes is not fixed.
                    if (callback != null) {
                        new Handler(Looper.getMainLooper()).post(() -> {
                            if (callback != null) {
                                callback.onLoadSuccess(s);
                            }
                        });
                    }
                    
                    // 处理频道表数据
                    processTabInfoJson(s);
                    
                    Log.d(TAG, "onConnectionRecieveData: 频道 TabInfo 获取成功 s = " + s);
                }
            }
        });
        
        // 根据配置决定是否忽略网络请求拦截
        if (!UserConfig.isLoadNavByDevice()) {
            // When UserConfig.isLoadNavByDevice() is false, the request is marked to bypass
            // network request interception.
            channelTabInfoTask.setIgnoredNetReqIntercept(true);
        }
        // Queued on the shared scheduler; the outcome arrives only through the listener above.
        TaskScheduler.getInstance().addTask(channelTabInfoTask);
    }
    
    /**
     * 加载预加载WebView
     */
    public static void prepareNewUserWebPage() {
        // Alternate builds skip preloading entirely, both the cached type-14 URLs and the fixed
        // URL.
        if (ChannelChecker.isAlternateBuild()){
            return;
        }
        // In this branch the method always returns before the fixed newUserZoneUrl line, so that
        // URL is never preloaded here, even when the cache is empty or holds no type-14 tab.
        if (UserConfig.isLoadNavByDevice()&&!SexSelectionPrefs.isSexGuideShown){

            if (!TextUtils.isEmpty(SettingsStore.getChannelTabInfo())){
                try{
                    // Any parse or iteration exception is logged and ends the method, which skips
                    // the remaining type-14 entries.
                    ChannelTabInfo[] channelTabInfos = JsonParser.fromJson(SettingsStore.getChannelTabInfo(),ChannelTabInfo[].class);

                    for (ChannelTabInfo channelTabInfo : channelTabInfos){
                        if (channelTabInfo.getType() == 14){
                            // Every type-14 entry is preloaded under the same "newUser" key, so a
                            // list with two such tabs issues two preloads with one key.
                            WebPageLoader.preload(channelTabInfo.getUrl(),"newUser");
                        }
                    }

                }catch(Exception e){
                    Log.e(TAG, " prepare new user web instance err " + e.getMessage());
                    return;
                }

            }


            return;
        }
        // Reached when device-based loading is off or the sex guide has already been shown.
        WebPageLoader.preload(newUserZoneUrl,"newUser");
    }
    
    /**
     * 设置频道表监听器
     * 
     * @param fragment 当前Fragment
     * @param callback 频道表监听回调
     */
    public static void setTabInfoListener(Fragment fragment, TabInfoCallback callback) {
        // Only ReaderDynamicTabFragment accepts a callback; other fragment types are ignored
        // without error.
        if (fragment == null) return;
        
        if (fragment instanceof ReaderDynamicTabFragment) {
            ((ReaderDynamicTabFragment) fragment).setTabInfoCallback(callback);
        }
    }
    
    /**
     * 处理频道信息JSON数据
     * @param tabInfoJson 频道信息JSON字符串
     */
    public static void processTabInfoJson(String tabInfoJson) {

        // Single entry point for a fresh list; at present all processing is the default-select and
        // force-exposure logic.
        handleDefaultSelectChannel(tabInfoJson);
    }
    
    /**
     * 处理默认选中频道
     * @param s 频道信息JSON字符串
     */
    public static void handleDefaultSelectChannel(String s) {
        Log.i(TAG, "handleDefaultSelectChannel");
        // A null parse result leaves every stored flag unchanged, including the feed video type.
        ChannelTabInfo[] channelTabInfos = JsonParser.fromJson(s,ChannelTabInfo[].class);
        if (channelTabInfos == null) {
            return;
        }
        // The feed video setting is rewritten on every call, so a list without a type-15 tab sets
        // it back to false.
        boolean hasReview = false;
        for (ChannelTabInfo channel : channelTabInfos){
            if (channel != null ){
                if (channel.getType() == 15){ //点评频道
                    hasReview = true;
                }
            }
        }
        UserConfig.setShowFeedVideoType(hasReview);
        // The static flag makes the default-select search run once per process. It is set before
        // the search, so if the first list has no default tab, later lists are never searched
        // either and go straight to the force-exposure check.
        if (!isHandelDefaultSelectChannel){
            isHandelDefaultSelectChannel = true;
            ChannelTabInfo defaultSelectChannel = findDefaultSelectTab(channelTabInfos);
            if (defaultSelectChannel != null){
                Log.i(TAG,"handleDefaultSelectChannel defaultSelectChannel id=" + defaultSelectChannel.getId() + ",tabName " + defaultSelectChannel.getTitle());
                SettingsStore.setNeedDefaultSelectChannel(true);
                SettingsStore.setNeedDefaultSelectChannelId(defaultSelectChannel.getId());
                // Returning here means the first list that has a default tab skips the
                // force-exposure bookkeeping for that call.
                return;
            }

        }

        // A tab with a well-formed force-show window always leads to one of the two writes below,
        // so an unchanged window is exposed only once.
        ChannelTabInfo recommendForceExposureChannel = findForceShowTab(channelTabInfos);
        if (recommendForceExposureChannel != null){
            Log.i(TAG,"handleDefaultSelectChannel recommendForceExposureChannel needExposure " + recommendForceExposureChannel.getId()+",tabName "+recommendForceExposureChannel.getTitle());
            // The key joins the two times with an underscore; for example, begin 100 and end 200
            // give "100_200".
            String exposureTime = recommendForceExposureChannel.getForceShowBeginTime() + "_"+recommendForceExposureChannel.getForceShowEndTime();
            // Exposure is suppressed only when both the stored window key and the stored id match.
            // A new window for the same tab, or the same window on a different tab, sets the flag
            // and records the new id.
            if (SettingsStore.getNeedForceExposureRecommendTime().equals(exposureTime) && recommendForceExposureChannel.getId() == SettingsStore.getNeedForceExposureRecommendId()){
                SettingsStore.setNeedForceExposureRecommend(false);
            }else{
                SettingsStore.setNeedForceExposureRecommend(true);
                SettingsStore.setNeedForceExposureRecommendId(recommendForceExposureChannel.getId());
            }

        }
    }

    /**
     * 过滤有效的频道：非空、类型大于0且标题不为空
     * @param channelTabInfos 频道信息数组
     * @return 有效的频道数组
     */
    public static ChannelTabInfo[] filterValidTabs(ChannelTabInfo[] channelTabInfos) {
        // Keeps input order; an element survives only if it is non-null, has type above 0 and has
        // a non-empty title. For example, [null, type 0 titled "A", type 3 titled "B"] yields a
        // one-element array.
        List<ChannelTabInfo> validTabs = new ArrayList<>();
        for (ChannelTabInfo channelTabInfo : channelTabInfos) {
            if (channelTabInfo != null && channelTabInfo.getType() > 0 && !TextUtils.isEmpty(channelTabInfo.getTitle())) {
                validTabs.add(channelTabInfo);
            }
        }
        return validTabs.toArray(new ChannelTabInfo[0]);
    }

    /**
     * 寻找默认选中的频道
     * @param channelTabInfos 频道信息数组
     * @return 默认选中的频道，如果没有则返回null
     */
    @Nullable
    public static ChannelTabInfo findDefaultSelectTab(@NonNull ChannelTabInfo[] channelTabInfos) {
        // Null elements are skipped. The first match
        // wins.
        for (int i = 0; i < channelTabInfos.length; i++) {
            ChannelTabInfo channelTabInfo = channelTabInfos[i];
            if (channelTabInfo != null && channelTabInfo.isDefaultSelect()) {
                return channelTabInfo;
            }
        }
        // Also returned for an empty array.
        return null;
    }
    /**
     * 查找强制展示的频道：遍历当前所有频道，返回第一个强制展示开始、结束时间都不为0且开始时间早于结束时间的频道
     * @param channelTabInfos 频道列表
     * @return 需要强制展示的频道，如果没有则返回null
     * */
    @Nullable
    public static ChannelTabInfo findForceShowTab(@NonNull ChannelTabInfo[] channelTabInfos){
        for (int i = 0; i < channelTabInfos.length; i++) {
            ChannelTabInfo channelTabInfo = channelTabInfos[i];
            if (channelTabInfo == null) {
                continue;
            }
            long forceShowBeginTime = channelTabInfo.getForceShowBeginTime();
            long forceShowEndTime = channelTabInfo.getForceShowEndTime();
            // A zero in either field means no window. The check is on the shape only: begin 100,
            // end 100 is rejected, begin 100, end 200 is accepted, and neither time is compared
            // with the current clock.
            if (forceShowBeginTime != 0 && forceShowEndTime != 0) {
                if (forceShowBeginTime < forceShowEndTime) {
                    return channelTabInfo;
                }
            }
        }
        return null;

    }

    
    /**
     * 从本地读取频道表JSON数据
     */
    public static String readLocalTabInfoJson() {
        // 读取本地JSON文件
        String channelTabInfo = FileUtils.readLocalFile("tabinfo/channel_tab_info.json");
        // 缓存到配置中
        SettingsStore.setChannelTabInfo(channelTabInfo);
        // The cache is overwritten unconditionally, which is why both fetch callbacks check for an
        // empty cache before calling this.
        return channelTabInfo;
    }
    
    /**
     * 滚动变化时更新Tab样式
     * 此方法根据滚动状态更新Tab的样式，包括标题背景、图标、文字颜色等
     * 
     * @param callback 滚动变化回调
     * @param state 当前标题栏状态（上次的状态，0隐藏状态，1显示状态）
     * @param tabInfo 当前Tab信息
     * @param titleTv 标题文字视图
     * @param titleView 标题容器视图
     * @param backImg 返回按钮图片
     * @param selectTabBtn 选择Tab按钮图片
     * @param tabLayout Tab布局
     * @param isSelected 是否已选中（用于区分刷新操作）
     * @param instance Activity实例
     * @param channelIdTopLine 频道顶部线条
     * @param fragment 当前Fragment
     */
    public static void updateTabStyleOnScroll(BookStorePageCallback callback,
                                         AtomicInteger state, ChannelTabInfo tabInfo,
                                         TextView titleTv, View titleView,
                                         ImageView backImg,
                                         ImageView selectTabBtn, ReaderTabLayout tabLayout,
                                         boolean isSelected,
                                         Activity instance, View channelIdTopLine, Fragment fragment) {
        // Only the views that are dereferenced directly here are checked; selectTabBtn, instance,
        // channelIdTopLine and fragment are passed through to applyHeaderTheme.
        if (callback == null || tabInfo == null) return;
        if (titleTv == null || titleView == null 
                || backImg == null
                || tabLayout == null) {
            return;
        }

        // 计算标题背景样式 - 只有在指定条件下才显示背景
        boolean isNoRecommendInfo = tabInfo.getRecommendInfo() == null;
        // For type 12 the no-recommend flag is forced false, the opposite of
        // isNewUserTabWithoutRecommend, which is true only for type 12 without recommend info.
        boolean isTypeTwelveTab = tabInfo.getType() == 12;
        if (isTypeTwelveTab) {
            isNoRecommendInfo = false; // 类型12的Tab不按无推荐信息处理
        }
        
        // The indicator takes its RGB from the selected text color, with black as fallback. Its
        // alpha is 0 for custom tabs or when isNoRecommendInfo is false, otherwise 255. For
        // example, a type-12 tab gets a hidden indicator, and a plain tab with null recommend info
        // gets an opaque one.
        int tabTextColor = tabLayout.getTabTextColors().getColorForState(new int[]{android.R.attr.state_selected}, Color.BLACK);
        // 只控制下划线指示器透明度
        tabLayout.setSelectedTabIndicatorColor(Color.argb(
                tabInfo.isCustomTab() | !isNoRecommendInfo ? 0 : 255,
                Color.red(tabTextColor),
                Color.green(tabTextColor),
                Color.blue(tabTextColor)
        ));

        // True only for type-12 tabs; it selects the highlight palette in applyHeaderTheme and
        // applyTabColors.
        boolean isRecommendInfoTabShow = isTypeTwelveTab;

        // 根据滚动程度和当前状态更新样式
        if (callback.getScrollProgress() >= 0.8 && state.get() != 0 || isSelected) {
            // 完全隐藏头部的状态
            state.set(0);
            // state acts as a latch, so the theme is applied only when crossing 0.8. For example,
            // progress 0.9 with state 1 sets state 0 and applies the non-dark theme, and a
            // following 0.95 does nothing. isSelected bypasses the latch and reapplies the
            // non-dark theme on every call.
            applyHeaderTheme(titleTv, titleView, backImg, selectTabBtn, tabLayout, 
                    instance, channelIdTopLine, false, isRecommendInfoTabShow, isNoRecommendInfo, fragment);
        } else if (callback.getScrollProgress() < 0.8 && state.get() != 1) {
            // 完全显示头部的状态
            state.set(1);
            // Below 0.8 the dark variant is used except for type-12 tabs; progress 0.5 with state
            // 0 sets state 1.
            applyHeaderTheme(titleTv, titleView, backImg, selectTabBtn, tabLayout,
                    instance, channelIdTopLine, tabInfo.getType() != 12, isRecommendInfoTabShow, isNoRecommendInfo, fragment);

            // 如果是自定义Tab，特殊处理
            if (tabInfo.isCustomTab()) {
                // The dark branch of applyHeaderTheme never calls applyTabColors, so without this
                // call custom tabs would keep their previous palette. For a type-12 custom tab it
                // overrides the unselected palette that the non-dark branch just applied.
                applyTabColors(tabLayout, true, isRecommendInfoTabShow, isNoRecommendInfo);
            }
        }

        // 滚动进度未达到阈值时隐藏顶部线条
        if (callback.getScrollProgress() < 0.8 && channelIdTopLine != null) {
            // Runs on every call, outside the latch, so the line stays hidden whenever progress is
            // below 0.8; at 0.8 or above its alpha is left as it was.
            channelIdTopLine.setAlpha(0f);
        }
    }

    
    /**
     * 处理顶部视图弹性缩放动画
     * 当用户上下滑动时，调整顶部视图的缩放状态
     * 
     * @param fragment 当前Fragment
     * @param dy Y轴滑动距离
     * @return 处理后的滑动距离（可能被修改为0，阻止RecyclerView自身滚动）
     */
    public static int handleTopViewCeiling(Fragment fragment, int dy) {
        // Fragments of other types get the delta back unchanged, so their list scrolls normally.
        if (fragment == null) return dy;
        
        // 处理ReaderDynamicTabFragment的顶部视图弹性效果
        if (fragment instanceof ReaderDynamicTabFragment) {
            ReaderDynamicTabFragment dynamicTabFragment = (ReaderDynamicTabFragment) fragment;
            
            // 获取顶部视图高度
            View fragmentSearchTop = dynamicTabFragment.getSearchTopView();
            // Before layout the height is 0, which the next check treats as not yet measurable.
            int height = fragmentSearchTop.getHeight();
            if (height <= 0) {
                Log.e(TAG, "handleTopViewCeiling: 没有获取到SearchTop的距离");
                return dy; // 未获取到有效高度，不处理
            }
            
            // 确保状态栏高度至少32dp
            int statusHeight = AppConstant.statusBarHeight;
            if (statusHeight < CommonUtility.dipToPixel(32)) {
                statusHeight = CommonUtility.dipToPixel(32);
            }
            
            // 计算实际顶部缩放高度
            height = height - statusHeight;
            
            // Example at density 3: search top 300px, status bar raised to 96px, height 204. The
            // thresholds become 240px up (plus 12dp) and 228px down (plus 8dp), so deltas between
            // -228 and 240 pass through unchanged.
            Log.d(TAG, "handleTopViewCeiling: dy: " + dy);
            Log.d(TAG, "handleTopViewCeiling: height: " + height);
            
            // 根据最新高度动态更新滑动阈值
            updateCeilingOffsets(height);
            
            // 根据滑动方向和阈值处理顶部视图缩放
            if (dy > mScrollUpThreshold) {
                // 向上滑动，缩放顶部视图
                Log.d(TAG, "handleTopViewCeiling: 向上");
                // A single delta above the up threshold collapses the header and returns 0, so the
                // caller's list does not also scroll by that amount.
                dynamicTabFragment.collapseTopView(height);
                dy = 0; // 阻止RecyclerView自身滚动
            } else if (dy < mScrollDownThreshold * -1) {
                // 向下滑动，恢复顶部视图
                Log.d(TAG, "handleTopViewCeiling: 向下");
                // The downward case mirrors the collapse, using the negated down threshold.
                dynamicTabFragment.expandTopView(height);
                dy = 0; // 阻止RecyclerView自身滚动
            }
        }
        
        return dy;
    }

    /**
     * 下拉刷新时恢复顶部视图
     * 刷新头部偏移达到40时，按搜索栏高度展开顶部视图
     *
     * @param fragment 当前Fragment
     * @param refreshLayout 刷新布局
     */
    public static void handleRefreshTopViewCeiling(Fragment fragment, RefreshLayout refreshLayout) {
        // Acts only once the refresh header has been pulled at least 40 units, as reported by
        // getHeaderOffset.
        if (fragment == null || refreshLayout == null || refreshLayout.getHeaderOffset() < 40
                || !(fragment instanceof ReaderDynamicTabFragment)) {
            return;
        }
        ReaderDynamicTabFragment dynamicTabFragment = (ReaderDynamicTabFragment) fragment;
        int height = dynamicTabFragment.getSearchTopView().getHeight();
        if (height <= 0) {
            Log.e(TAG, "handleRefreshTopViewCeiling: 没有获取掉SearchTop的距离");
            return;
        }

        // 确保状态栏高度至少32dp
        int statusHeight = AppConstant.statusBarHeight;
        if (statusHeight < CommonUtility.dipToPixel(32)) {
            statusHeight = CommonUtility.dipToPixel(32);
        }
        // Uses the same height formula as handleTopViewCeiling but leaves the scroll thresholds
        // unchanged.
        dynamicTabFragment.expandTopView(height - statusHeight);
    }
    
    /**
     * 判断是否为无推荐信息的新用户区域Tab
     * @param tabInfo Tab信息
     * @return 是否为无推荐信息的新用户区域Tab
     */
    public static boolean isNewUserTabWithoutRecommend(ChannelTabInfo tabInfo) {
        // Both conditions are required: a type-12 tab that has recommend info, or any other tab
        // without it, gives false.
        return tabInfo.getRecommendInfo() == null &&
                tabInfo.getType() == 12;
    }
    
    /**
     * 应用标题栏主题样式
     * 根据是否为深色状态设置标题栏样式
     *
     * @param titleTv 标题文字视图
     * @param titleView 标题容器视图
     * @param backImg 返回按钮图片
     * @param selectTabBtn 选择Tab按钮图片
     * @param tabLayout Tab布局
     * @param instance Activity实例
     * @param channelIdTopLine 频道顶部线条
     * @param isDarkStatus 是否为深色状态（滚动时的深色背景状态）
     * @param isRecommendInfoTabShow 是否是新用户专区Tab
     * @param isNoRecommendInfo 是否是无推荐信息
     * @param fragment 当前Fragment
     */
    public static void applyHeaderTheme(TextView titleTv, View titleView, 
                                        ImageView backImg, ImageView selectTabBtn, 
                                        ReaderTabLayout tabLayout, Activity instance, 
                                        View channelIdTopLine, boolean isDarkStatus,
                                        boolean isRecommendInfoTabShow, boolean isNoRecommendInfo, 
                                        Fragment fragment) {
        // Returns without touching any view when the activity is finishing or destroyed.
        if (instance == null || instance.isFinishing() || instance.isDestroyed()) {
            return;
        }

        // Only a visible fragment changes the status bar mode, so calls made for a hidden tab page
        // leave it alone.
        boolean isHomeFragment = fragment != null && !fragment.isHidden();

        // 深色状态下应用主题样式
        if (isDarkStatus) {
            if (isHomeFragment) {
                // The dark variant always sets status bar mode true; the other variant defers to
                // NightModeUtils.getStatusBarMode.
                ScreenModeUtils.setStatusBarMode(instance, true);
            }

            if (channelIdTopLine != null) {
                channelIdTopLine.setAlpha(0f);
            }

            // The dark variant uses the night color resources for the hint and icons whether or
            // not night mode is on.
            titleTv.setHintTextColor(instance.getResources().getColor(R.color.text_color_c103_night));

            if (backImg.getDrawable() != null) {
                backImg.getDrawable().setColorFilter(new PorterDuffColorFilter(instance.getResources().getColor(R.color.text_color_c102_night), PorterDuff.Mode.SRC_IN));
            }

            if (selectTabBtn.getDrawable() != null) {
                selectTabBtn.getDrawable().setColorFilter(new PorterDuffColorFilter(instance.getResources().getColor(R.color.text_color_c604_night), PorterDuff.Mode.SRC_IN));
            }
            int titleViewBgColor = 0;
            if (titleView.getBackground() != null) {
                // SRC_IN keeps the background's shape and alpha but replaces its color: night-mode
                // color c502, or white in day mode.
                if (NightModeUtils.isNightMode(titleView.getContext())) {
                    titleViewBgColor = CommonUtility.getColor(R.color.text_color_c502);
                } else {
                    String bgColor = "#FFFFFF";
                    titleViewBgColor = Color.parseColor(bgColor);
                }
                titleView.getBackground().setColorFilter(new PorterDuffColorFilter(titleViewBgColor, PorterDuff.Mode.SRC_IN));
            }
        } else {
            // 非深色状态下的主题样式
            if (isHomeFragment) {
                ScreenModeUtils.setStatusBarMode(instance, NightModeUtils.getStatusBarMode(instance));
            }

            if (channelIdTopLine != null && fragment instanceof ReaderDynamicTabFragment) {
                ReaderDynamicTabFragment tabFragment = (ReaderDynamicTabFragment) fragment;
                ChannelTabInfo tabInfo = tabFragment.getChannelTabInfo();
                if (tabInfo != null && tabInfo.getType() == 12) {
                    // In the non-dark variant the top line is hidden only when the fragment's own
                    // tab is type 12; otherwise its alpha is left as is.
                    channelIdTopLine.setAlpha(0f);
                }
            }

            // 应用Tab颜色
            applyTabColors(tabLayout, false, isRecommendInfoTabShow, isNoRecommendInfo);

            // 根据状态应用不同的样式
            if (isRecommendInfoTabShow) {
                // Before this, the non-dark variant applies the unselected tab palette. Type-12
                // tabs then get highlight colors on the hint and icons, while other tabs clear the
                // filters back to the drawables' own colors.
                titleTv.setHintTextColor(instance.getResources().getColor(R.color.text_color_hint_highlight));
            } else {
                titleTv.setHintTextColor(instance.getResources().getColor(R.color.text_color_c105));
            }

            if (backImg.getDrawable() != null) {
                if (isRecommendInfoTabShow) {
                    backImg.getDrawable().setColorFilter(new PorterDuffColorFilter(
                            instance.getResources().getColor(R.color.text_color_c504), PorterDuff.Mode.SRC_IN));
                } else {
                    backImg.getDrawable().clearColorFilter();
                }
            }

            if (selectTabBtn.getDrawable() != null) {
                if (isRecommendInfoTabShow) {
                    selectTabBtn.getDrawable().setColorFilter(new PorterDuffColorFilter(
                            instance.getResources().getColor(R.color.text_color_c601), PorterDuff.Mode.SRC_IN));
                } else {
                    selectTabBtn.getDrawable().clearColorFilter();
                }
            }

            if (titleView.getBackground() != null) {
                // The background is tinted only for a type-12 tab in night mode; every other case
                // clears the tint set by the dark variant.
                if (isRecommendInfoTabShow && NightModeUtils.isNightMode(titleView.getContext())) {
                    titleView.getBackground().setColorFilter(new PorterDuffColorFilter(
                            instance.getResources().getColor(R.color.text_color_c501), PorterDuff.Mode.SRC_IN));
                } else {
                    titleView.getBackground().clearColorFilter();
                }
            }
        }
    }
    
    /**
     * 应用Tab颜色设置
     * 根据状态设置Tab颜色
     *
     * @param tabLayout Tab布局
     * @param isSelected 是否已选中（完全显示头部）
     * @param isRecommendInfoTabShow 是否是新用户专区Tab
     * @param isNoRecommendInfo 是否是无推荐信息，为true时同时设置下划线指示器颜色
     */
    public static void applyTabColors(ReaderTabLayout tabLayout, boolean isSelected,
                                     boolean isRecommendInfoTabShow, boolean isNoRecommendInfo) {
        // Returns before touching the indicator or icons.
        if (tabLayout == null) return;

        int tabTextColorResId;
        int highlightColorResId;

        // Type-12 tabs get the same color pair whether or not isSelected is set. Other tabs get
        // c107 with link_selected_tab when selected, and c013 with link when not.
        if (isSelected) {
            // 选中状态下的颜色
            if (isRecommendInfoTabShow) {
                tabTextColorResId = R.color.text_color_c501_night;
                highlightColorResId = R.color.text_color_link_landscape_in_night_mode;
            } else {
                tabTextColorResId = R.color.text_color_c107;
                highlightColorResId = R.color.text_color_link_selected_tab;
            }
        } else {
            // 未选中状态下的颜色
            if (isRecommendInfoTabShow) {
                tabTextColorResId = R.color.text_color_c501_night;
                highlightColorResId = R.color.text_color_link_landscape_in_night_mode;
            } else {
                tabTextColorResId = R.color.text_color_c013;
                highlightColorResId = R.color.text_color_link;
            }
        }

        // 设置Tab文本颜色和高亮颜色
        tabLayout.setTabTextColors(
                CommonUtility.getColor(tabTextColorResId),
                CommonUtility.getColor(highlightColorResId)
        );

        // 设置下划线指示器颜色
        if (isNoRecommendInfo) {
            // When isNoRecommendInfo is false the indicator is left as the caller set it, for
            // example the alpha computed in updateTabStyleOnScroll.
            tabLayout.setSelectedTabIndicatorColor(isSelected ? CommonUtility.getColor(R.color.text_color_link_selected_tab) : CommonUtility.getColor(R.color.text_color_link));
        }
        
        // 更新Tab图标颜色
        updateTabIconFilter(tabLayout, isSelected);
    }
    
    /**
     * 更新Tab图标颜色滤镜
     *
     * @param tabLayout Tab布局
     * @param isSelected 是否已选中（完全显示头部）
     */
    public static void updateTabIconFilter(ReaderTabLayout tabLayout, boolean isSelected) {
        // Get the selected tab index
        int selectedTabIndex = tabLayout.getSelectedTabPosition();

        // Iterate through all tabs
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            // Get the tab at index i
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            // Tabs without a custom view or without an ImageView tab_icon are skipped, so only
            // custom-layout tabs are affected.
            if (tab == null) continue;

            // Get the custom view of the tab
            View tabView = tab.getCustomView();
            if (tabView == null) continue;

            // Find the tab icon
            View tabStrip = tabView.findViewById(R.id.tab_icon);
            // The instanceof check also rejects a null lookup result.
            if (!(tabStrip instanceof ImageView)) continue;
            ImageView tabIcon = (ImageView) tabStrip;


            // Clear color filter for tab icon
            tabIcon.clearColorFilter();

            // Tint unselected tab icons when the header is fully shown and not in night mode
            if (i != selectedTabIndex && isSelected && !NightModeUtils.isNightMode(tabLayout.getContext())) {
                // Example: four tabs, tab 1 selected, isSelected true, day mode; tabs 0, 2 and 3
                // are tinted and tab 1 keeps its cleared filter. With no selection the position is
                // -1, so every icon is tinted.
                tabIcon.setColorFilter(tabLayout.getContext().getResources().getColor(R.color.text_color_link_selected_tab), PorterDuff.Mode.SRC_IN);
            }
        }
    }
    
    /**
     * 显示推荐提示
     * 在Tab上显示推荐信息提示
     * 
     * @param tabLayout Tab布局
     * @param channelTabInfos 频道信息数组
     * @param currentIndex 当前Tab索引
     */
    public static void showRecommendTip(ReaderTabLayout tabLayout, ChannelTabInfo[] channelTabInfos, int currentIndex) {
        // The SettingsStore switch is cleared by hideRecommendTip, so once any tip is hidden no
        // further tip is shown.
        if (channelTabInfos == null || !SettingsStore.isFeedNeedShowTabTip()) {
            return;
        }
        
        // 寻找应该显示提示的Tab
        for (int i = 0; i < channelTabInfos.length; i++) {
            // 跳过当前选中的Tab
            if (i == currentIndex) continue;
            
            ChannelTabInfo channelTabInfo = channelTabInfos[i];
            // The tab currently selected is skipped, and so are tabs with no recommend info.
            if (channelTabInfo == null || channelTabInfo.getRecommendInfo() == null) {
                continue;
            }
            
            // 获取提示文本
            String tip = channelTabInfo.getRecommendInfo().getTip();
            // Only one- or two-character tips are shown; a three-character tip skips that tab and
            // the search moves to the next one.
            if (TextUtils.isEmpty(tip) || tip.length() > 2) {
                continue;
            }
            
            // 获取Tab视图
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            // Index i into the array is used as the tab position, so channelTabInfos must be in
            // the same order as the tabs in tabLayout.
            View tabView = tab.getCustomView();
            if (tabView == null) continue;
            
            // 查找提示视图
            View tipView = tabView.findViewById(R.id.tab_tip);
            // The tab_tip view is cast to TextView below, so the layout must use a TextView
            // subclass for it.
            if (tipView == null) continue;
            
            // 显示提示
            tipView.setVisibility(View.VISIBLE);
            ((TextView) tipView).setText(channelTabInfo.getRecommendInfo().getTip());
            tipView.invalidate();
            
            // 调整提示视图的位置
            View tabTextView = tabView.findViewById(R.id.tab_title);
            if (tabTextView != null) {
                // The 5dp bottom padding lifts the title to make room for the tip;
                // hideRecommendTip resets it to 0. After the first tip is shown the loop ends.
                tabTextView.setPadding(0, 0, 0, CommonUtility.dipToPixel(5));
            }
            
            // 只显示一个Tab的提示
            break;
        }
    }
    
    /**
     * 隐藏推荐提示
     * 隐藏Tab上的推荐信息提示
     * 
     * @param tabLayout Tab布局
     * @param channelTabInfo 频道信息
     * @param position Tab位置
     */
    public static void hideRecommendTip(ReaderTabLayout tabLayout, ChannelTabInfo channelTabInfo, int position) {
        // 获取Tab视图
        TabLayout.Tab tab = tabLayout.getTabAt(position);
        // This looks up the tab by position only; it does not consult the channel info passed in.
        View tabView = tab.getCustomView();
        if (tabView == null) return;
        
        // 查找提示视图
        View tipView = tabView.findViewById(R.id.tab_tip);
        // Returning here skips clearing the switch, so a tab without a tip view does not stop
        // later tips.
        if (tipView == null) return;
        
        // 隐藏提示
        tipView.setVisibility(View.GONE);
        
        // 恢复Tab文本的位置
        View tabTextView = tabView.findViewById(R.id.tab_title);
        if (tabTextView != null) {
            // The switch below is cleared after the views are restored, so showRecommendTip
            // returns early from then on.
            tabTextView.setPadding(0, 0, 0, 0);
        }
        
        // 标记已显示提示，不再显示
        SettingsStore.setFeedNeedShowTabTip(false);
    }
    
    /**
     * 绑定推荐头部视图
     * 处理推荐Tab的特殊头部视图
     * 
     * @param fragment Fragment
     * @param hybridAdapter 适配器
     * @param tabInfo Tab信息
     */
    public static void bindRecommendHeader(Fragment fragment,
                                      NativeBookStoreAdapterForRecyclerView hybridAdapter,
                                      ChannelTabInfo tabInfo) {
        // The adapter is not null-checked, and it is dereferenced only once recommend info and
        // content are present.
        if (fragment == null || fragment.getActivity() == null || tabInfo.getRecommendInfo() == null) {
            return;
        }

        ChannelTabInfo.RecommendInfo recommendInfo = tabInfo.getRecommendInfo();
        if (fragment.getActivity() == null) {
            return;
        }
        // No header is added when the recommend info has no content items.
        if (recommendInfo.getContentList() == null || recommendInfo.getContentList().size() <= 0) {
            return;
        }
        // Adding only when the adapter has no header keeps repeated binds from stacking headers.
        if (hybridAdapter.getHeaderLayoutCount() != 0) {
            return;
        }

        // 添加RecommendHeaderView
        View view = fragment.getLayoutInflater().inflate(R.layout.recommend_header_left, null);
        // The header is added before item 0 is checked, so a null first item still leaves an empty
        // header in place.
        hybridAdapter.addHeaderView(view);  // 插入到头部

        // Only the first content item is used.
        ChannelTabInfo.ExcludeInfo convertRecommendInfo = recommendInfo.getContentList().get(0);
        if (convertRecommendInfo == null) {
            return;
        }

        // 设置优选者标题
        if (!TextUtils.isEmpty(convertRecommendInfo.getTitle())) {
            // 优选者标题
            TextView titleTv = hybridAdapter.getHeaderLayout().findViewById(R.id.recommend_header_title);
            if (titleTv != null) {
                titleTv.setVisibility(View.VISIBLE);

                // 为特定文本设置颜色
                SpannableString spannableString = new SpannableString("为您精选 [青书] 独家好书");
                ForegroundColorSpan fcs = new ForegroundColorSpan(fragment.getActivity().getResources().getColor(R.color.text_auto_color_c605));
                // The title only controls visibility; the text is fixed, and the span colors
                // characters at index 5 up to but not including 9.
                spannableString.setSpan(fcs, 5, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                titleTv.setText(spannableString);
            }
        }

        // 设置优选者内容
        if (!TextUtils.isEmpty(convertRecommendInfo.getContent())) {
            // split drops trailing empty strings: "A.B" gives two pieces and shows the second
            // view, "A.B.C" gives three and keeps it hidden, and "A." gives one.
            String[] content = convertRecommendInfo.getContent().split("\\.");
            View recommendText_1 = hybridAdapter.getHeaderLayout().findViewById(R.id.recommend_header_content_first);
            if (content != null && recommendText_1 != null) {
                recommendText_1.setVisibility(View.VISIBLE);
                ((ReaderTextView) recommendText_1).setText(content[0]);
            }

            View recommendText_2 = hybridAdapter.getHeaderLayout().findViewById(R.id.recommend_header_content_second);
            // The second view is made visible but its text is not set here, so it shows whatever
            // its layout holds.
            if (content != null && content.length == 2 && recommendText_2 != null) {
                recommendText_2.setVisibility(View.VISIBLE);
            }
        }
    }
    
    /**
     * 刷新状态处理
     * 处理下拉刷新时的状态变化
     * 
     * @param callback 滚动变化回调
     * @param fragment Fragment
     */
    public static void handleRefreshState(BookStorePageCallback callback, ReaderDynamicTabFragment fragment) {
        // Nothing is updated or stored when either argument is null.
        if (callback == null || fragment == null) return;

        // 更新滚动状态
        callback.updateState();
        // updateState runs first so these checks read fresh values. In the gradient the alpha
        // follows scroll progress; when the header is hidden outside the gradient the alpha is
        // left unchanged.
        if (callback.isInGradient()) {
            // 渐变状态下按滚动进度设置背景透明度
            fragment.setTopBackgroundAlpha(callback.getScrollProgress());
        } else if (!callback.isHeaderHidden()) {
            // 否则背景完全不透明
            fragment.setTopBackgroundAlpha(1);
        }
        // The callback is handed to the fragment after the alpha update.
        fragment.setPageCallback(callback);
    }
    
    /**
     * 应用标题样式
     * 根据Tab信息和滚动状态设置标题样式
     * 
     * @param callback 滚动变化回调
     * @param tabInfo Tab信息
     * @param titleTv 标题文字视图
     * @param titleView 标题容器视图
     * @param backImg 返回按钮图片
     * @param selectTabBtn 选择Tab按钮图片
     * @param tabLayout Tab布局
     * @param instance Activity实例
     * @param channelIdTopLine 频道顶部线条
     * @param fragment 当前Fragment
     */
    public static void updateTabStyle(BookStorePageCallback callback, ChannelTabInfo tabInfo,
                                 TextView titleTv, View titleView, ImageView backImg, 
                                 ImageView selectTabBtn, ReaderTabLayout tabLayout, 
                                 Activity instance, View channelIdTopLine, Fragment fragment) {
        // selectTabBtn, instance and channelIdTopLine are not checked here; applyHeaderTheme
        // checks instance itself.
        if (tabInfo == null || titleTv == null || titleView == null 
                || backImg == null || tabLayout == null) {
            return;
        }
        
        // 取出是否 新用户专区Tab
        final boolean isRecommendInfoTabShow = tabInfo.getType() == 12;
        // 是否是无推荐信息
        boolean isNoRecommendInfo = isNewUserTabWithoutRecommend(tabInfo);
        
        // 根据推荐信息设置样式
        if (tabInfo.getRecommendInfo() != null && tabInfo.getRecommendInfo().getType() == 2) {
            // 有推荐信息的情况
            boolean isSelected = callback != null && callback.getState() == 2;
            // When recommend info of type 2 is present, callback state 2 drives both the dark
            // header and the selected palette; a null callback means neither.
            applyHeaderTheme(titleTv, titleView, backImg, selectTabBtn, tabLayout,
                        instance, channelIdTopLine, isSelected, isRecommendInfoTabShow, isNoRecommendInfo, fragment);
            applyTabColors(tabLayout, isSelected, isRecommendInfoTabShow, isNoRecommendInfo);
        } else {
            // 没有推荐信息的情况
            if (callback == null) {
                // Without a scroll callback, immersion alone picks the dark header and custom-tab
                // status alone picks the selected palette.
                applyHeaderTheme(titleTv, titleView, backImg, selectTabBtn, tabLayout,
                            instance, channelIdTopLine, tabInfo.isImmersion(), isRecommendInfoTabShow,isNoRecommendInfo, fragment);
                applyTabColors(tabLayout, tabInfo.isCustomTab(), isRecommendInfoTabShow, isNoRecommendInfo);
            } else {
                // 有滚动回调的情况
                applyHeaderTheme(titleTv, titleView, backImg, selectTabBtn, tabLayout,
                            instance, channelIdTopLine, tabInfo.isImmersion() && callback.getScrollProgress() < 0.8, isRecommendInfoTabShow,isNoRecommendInfo, fragment);
                // Both choices hold only below 0.8 progress; for example, an immersive tab at 0.3
                // gets the dark header and at 0.85 does not.
                applyTabColors(tabLayout, tabInfo.isCustomTab() && callback.getScrollProgress() < 0.8, isRecommendInfoTabShow,isNoRecommendInfo);
            }
        }
    }

    /**
     * 初始化时给控制滚动的变量赋值
     * @param height 偏移量
     */
    public static void updateCeilingOffsets(int height) {
        // 设置下滑阈值：高度 + 8dp
        mScrollDownThreshold = height + CommonUtility.dipToPixel(8);

        // 设置上滑阈值：高度 + 12dp
        mScrollUpThreshold = height + CommonUtility.dipToPixel(12);
        
        // 设置Alpha背景变化滚动距离：高度 + 5dp
        mAlphaScrollRange = height + CommonUtility.dipToPixel(5);
    }

    /**
     * 更新顶部背景Alpha透明度
     * 根据滚动位置计算并设置背景透明度
     * 
     * @param mBgrRvView 列表RecyclerView
     * @param fragment Fragment
     * @param pagerAdapter 适配器
     * @param state 当前状态
     * @param removeIntercept 为true且有头部视图时取第0项计算
     * @return 计算后的状态值
     */
    public static float updateTopBackgroundAlpha(RecyclerView mBgrRvView, 
                                                Fragment fragment,
                                           NativeBookStoreAdapterForRecyclerView pagerAdapter, 
                                                  float state, boolean removeIntercept) {
        // The list must use a LinearLayoutManager, because the result of getLayoutManager is cast
        // before the null check.
        LinearLayoutManager linearLayoutManager =
                (LinearLayoutManager) mBgrRvView.getLayoutManager();
        // On any missing input the incoming state is returned unchanged, so callers can always
        // assign the result back.
        if (linearLayoutManager == null || fragment == null || pagerAdapter == null) {
            return state;
        }
        
        // Example: with one header and removeIntercept false, position 1, the first data row, is
        // measured; with removeIntercept true, the header at 0 is measured; with no header,
        // position 0 is used either way.
        int position = removeIntercept && pagerAdapter.getHeaderLayoutCount() > 0
                ? 0 : pagerAdapter.getHeaderLayoutCount();
        View firstView =
                linearLayoutManager.findViewByPosition(
                        position);
        // findViewByPosition gives null when that position is not laid out, and the previous state
        // is kept.
        if (firstView == null) {
            return state;
        }
        
        // 处理ReaderDynamicTabFragment的背景透明度
        if (fragment instanceof ReaderDynamicTabFragment) {
            // The top is negative once the row scrolls under the header, so dividing by the
            // negated range gives a rising alpha. Example with range 200: top -50 gives 0.25, top
            // 10 gives 0, and top -300 is capped at 1.
            int firstViewTop = firstView.getTop();
            Log.d(TAG, "setTopBackgroundAlpha: firstViewTop:  " + firstViewTop);

            // 计算背景透明度值
            float alpha = firstViewTop / (mAlphaScrollRange * -1.0F);
            
            Log.d(TAG, "setTopBackgroundAlpha: 背景透明度:  " + alpha);
            
            // 确保透明度在有效范围内
            if (alpha > 1) {
                alpha = 1f;
            } else if (alpha < 0) {
                alpha = 0f;
            }
            
            state = alpha;
            
            // 更新Fragment的背景透明度
            ReaderDynamicTabFragment dynamicTabFragment = (ReaderDynamicTabFragment) fragment;
            dynamicTabFragment.setTopBackgroundAlpha(state);
            
            Log.d(TAG, "setTopBackgroundAlpha: dynamicTabFragment: " + dynamicTabFragment + " state: " + state);
        }

        
        // Fragments other than ReaderDynamicTabFragment get their state back unchanged.
        return state;
    }

    /**
     * 通过传入的offsetY(页面总偏移量)设置顶部背景透明度
     * @param fragment Fragment
     * @param offsetY 页面总偏移量
     * @param state 当前状态
     * @return 计算后的状态值
     */
    public static float updateTopBackgroundAlphaByOffset(Fragment fragment, int offsetY, float state) {
        // 空指针检查
        if (fragment == null) {
            // A null fragment returns the state unchanged.
            return state;
        }
        
        if (fragment instanceof ReaderDynamicTabFragment) {
            int recyclerViewOffsetY = offsetY;
            // Here the offset grows positive as the page scrolls, so the range is not negated.
            // Example with range 200: offset 50 gives 0.25 and offset 300 gives 1 after clamping.
            Log.d(TAG, "setTopBackgroundAlpha: offsetY:  " + recyclerViewOffsetY); // 输出当前偏移量用于调试

            // 计算背景透明度值
            float alpha = recyclerViewOffsetY / (mAlphaScrollRange * 1.0F);
            Log.d(TAG, "setTopBackgroundAlpha: 背景透明度:  " + alpha); // 输出当前计算出的透明度用于调试


            // 限制透明度在0-1之间
            if (alpha > 1) {
                alpha = 1f; // 超过1时设为1（完全不透明）
            } else if (alpha < 0) {
                alpha = 0f; // 小于0时设为0（完全透明）
            }

            // 设置新的状态值
            state = alpha;

            // 更新Fragment的背景透明度
            ReaderDynamicTabFragment dynamicTabFragment = (ReaderDynamicTabFragment) fragment;
            dynamicTabFragment.setTopBackgroundAlpha(state);
            Log.d(TAG, "setTopBackgroundAlpha: dynamicTabFragment: " + dynamicTabFragment + " state: " + state); // 输出Fragment和状态值用于调试
        }
        // The clamped alpha is also the return value, so callers keep it as the next state.
        return state;
    }

    /**
     * 设置顶部视图内边距
     * 
     * @param topView 顶部视图
     * @param refreshLayout 刷新布局
     * @param fragment Fragment
     * @param instance 上下文
     * @param isImmersiveAfterRequestData 沉浸式模式
     */
    public static void setupTopViewPadding(View topView, RefreshLayout refreshLayout,
                                      Fragment fragment, Context instance, 
                                      boolean isImmersiveAfterRequestData) {
        // refreshLayout may be null; it is only needed for immersive mode.
        if (topView == null || instance == null || fragment == null) {
            return;
        }

        if (fragment instanceof ReaderDynamicTabFragment) {
            ReaderDynamicTabFragment dynamicTabFragment = (ReaderDynamicTabFragment) fragment;
            // Used only in the non-immersive branch, where updateTopPadding is posted on this
            // view's queue so it runs on a later message, after a pending layout pass has had a
            // chance to measure the search bar.
            View fragmentSearchTop = dynamicTabFragment.getSearchTopView();

            // 处理沉浸式模式
            if (isImmersiveAfterRequestData) {
                // 沉浸式模式下，不需要额外填充
                topView.setPadding(0, 0, 0, 0);
                
                // 设置刷新布局为沉浸式
                if (refreshLayout != null) {
                    // Immersive mode sets zero padding and does not add the fragment's extra top
                    // padding, unlike updateTopPadding.
                    refreshLayout.setImmerseMode(true);
                }
            } else {
                // 非沉浸式模式，使用搜索栏高度计算填充
                fragmentSearchTop.post(() -> updateTopPadding(dynamicTabFragment, instance, 
                        fragmentSearchTop, topView));
            }
        }
    }

    /**
     * 更新顶部内边距
     * 计算并设置顶部视图的填充
     * 
     * @param dynamicTabFragment 动态Tab Fragment
     * @param instance 上下文
     * @param fragmentSearchTop 搜索栏视图
     * @param topView 顶部视图
     */
    public static void updateTopPadding(ReaderDynamicTabFragment dynamicTabFragment, Context instance, 
                                        View fragmentSearchTop, View topView) {
        int headerOffset = dynamicTabFragment.getHeaderOffset();

        // A non-negative offset from the fragment is used as is; only a negative one triggers
        // measurement. The fragment's extra top padding is added in both cases.
        if (headerOffset < 0) {
            // 检查是否使用自定义搜索栏
            boolean customSearchBar = false;
            if (dynamicTabFragment.getView() != null) {

                View customSearchBarView = dynamicTabFragment.getView().findViewById(R.id.search_bookstore_new);
                // The search bar counts as custom only when the view exists and is GONE; in that
                // case the circle padding is left out.
                customSearchBar = customSearchBarView != null && customSearchBarView
                        .getVisibility() == View.GONE;
            }
            
            // 计算顶部内边距
            int top = 0;
            // Example: circle padding 12px and a search bar measured at height 120 with y 60 give
            // an offset of 192; a hidden fragment whose search bar is unmeasured falls back to
            // 12px plus 82dp.
            if (!customSearchBar) {
                // 非自定义搜索栏时，添加顶部包围填充
                top += instance.getResources()
                        .getDimensionPixelOffset(R.dimen.bookstore_top_circle_padding);
            }

            // 检查Fragment是否隐藏以及搜索栏是否已测量
            if (dynamicTabFragment.isHidden() && fragmentSearchTop.getMeasuredHeight() == 0) {
                // Fragment隐藏且未测量时，使用默认高度
                headerOffset = top + CommonUtility.dipToPixel(82);
            } else {
                // 正常情况下，计算实际高度
                headerOffset = (int) ((fragmentSearchTop.getMeasuredHeight() + fragmentSearchTop.getY()) + top);
            }
        }

        // 设置顶部填充
        topView.setPadding(0, headerOffset + dynamicTabFragment.getExtraTopPadding(), 0, 0);
    }

    /**
     * 构建自定义Tab中介器
     * @param channelTabInfos 频道信息列表
     * @param viewPager ViewPager
     * @param tabLayout Tab布局
     * @param customTabMediators 自定义Tab中介器列表
     */
    public static void buildCustomTabMediators(ChannelTabInfo[] channelTabInfos,
                                               ReaderViewPager viewPager,
                                               ReaderTabLayout tabLayout,
                                               List<NearTabLayoutMediator> customTabMediators) {
        // Any null argument leaves the mediator list and every tab's custom flag untouched.
        if (channelTabInfos == null || viewPager == null || tabLayout == null || customTabMediators == null) {
            return;
        }
        for (ChannelTabInfo channelTabInfo : channelTabInfos) {
            // A mediator is built for every element before the filters; only those that end up
            // with a custom item are attached and kept.
            NearTabLayoutMediator oneCustomTabMediator = new NearTabLayoutMediator(tabLayout, viewPager, true, null);
            if (channelTabInfo.getType() == 12) {
                //type12 不显示自定义Tab
                continue;
            }
            ChannelTabInfo.RecommendInfo recommendInfo = channelTabInfo.getRecommendInfo();
            // A custom tab requires recommend info, the intercept switch to be on, and recommend
            // type 1, all at once.
            if (recommendInfo == null || !NetworkInterceptUtils.isNetReqInterceptOn() || recommendInfo.getRecommendType() != 1) {//数据为空 或者 开关未开启 或者 推荐类型不为1 不显示自定义Tab
                continue;
            }

            //处理自定义Tab
            NearTabLayoutMediator.CustomMediatorItem item = new NearTabLayoutMediator.CustomMediatorItem();
            item.setId(channelTabInfo.getId());
            item.setTitle(channelTabInfo.getTitle());
            item.setType(recommendInfo.getType());
            // Type-15 tabs get no default drawable, so they rely on the downloaded images.
            if (channelTabInfo.getType() != 15) {
                item.setDefaultSrcId(R.drawable.default_feed_header);
            }
            List<ChannelTabInfo.ExcludeInfo> imgList = recommendInfo.getImgList();
            if (imgList != null && !imgList.isEmpty()) {
                // Titles containing both markers set only the night highlight, and a dark-active
                // entry always wins over a plain active one for the night highlight. For example,
                // [active A, dark-active B] and [dark-active B, active A] both end with highlight
                // A and night highlight B.
                boolean haveNormalNightModeSrc = false;
                for (ChannelTabInfo.ExcludeInfo imgInfo : imgList) {
                    if (imgInfo == null) {
                        continue;
                    }
                    //亮色
                    if (imgInfo.getTitle() != null && imgInfo.getTitle().contains("亮色")) {
                        item.setNormalSrc(imgInfo.getResourceUrl());
                    }
                    //暗色
                    if (imgInfo.getTitle() != null && imgInfo.getTitle().contains("暗色") && !imgInfo.getTitle().contains("激活")) {
                        item.setNormalNightModeSrc(imgInfo.getResourceUrl());
                    }
                    //激活
                    if (imgInfo.getTitle() != null && imgInfo.getTitle().contains("激活") && !imgInfo.getTitle().contains("暗色")) {
                        item.setHighLightSrc(imgInfo.getResourceUrl());
                        if (!haveNormalNightModeSrc) {
                            item.setHighLightNightModeSrc(imgInfo.getResourceUrl());
                        }
                    }
                    //暗色激活
                    if (imgInfo.getTitle() != null && imgInfo.getTitle().contains("暗色激活")) {
                        item.setHighLightNightModeSrc(imgInfo.getResourceUrl());
                        haveNormalNightModeSrc = true;
                    }

                }
                // A night highlight image alone does not qualify; at least one of highlight,
                // normal or normal-night must be set.
                if (!TextUtils.isEmpty(item.getHighLightSrc()) || !TextUtils.isEmpty(item.getNormalSrc()) || !TextUtils.isEmpty(item.getNormalNightModeSrc())) {//任一图片url有效就设置自定义Tab
                    oneCustomTabMediator.setTabCustomView(item);
                }
            }
            // Tabs whose images all failed the checks are skipped, and their custom flag is not
            // set.
            if (!oneCustomTabMediator.hasCustomItem()) {
                continue;
            }
            channelTabInfo.setCustomTab(true);
            // Type-15 tabs keep the attached custom view but report isCustomTab false, so the
            // styling methods treat them as plain tabs.
            if (channelTabInfo.getType() == 15) {
                channelTabInfo.setCustomTab(false);
            }
            //每个Tab设定自定义Icon后批量管理
            try {
                // Detach before attach rebinds the mediator to the current pager. If either step
                // throws, the mediator is logged and left out of the list.
                oneCustomTabMediator.detach();
                oneCustomTabMediator.attach();
                customTabMediators.add(oneCustomTabMediator);
            } catch (Exception e) {
                Log.d(TAG, e.getMessage());
            }
        }
    }


    public static void updateHeaderAlpha(int state, RefreshLayout refreshLayout, Fragment fragment){
        // State 0 leaves the header alpha unchanged.
        if (refreshLayout == null || state == 0){
            return;
        }
        // Only ReaderDynamicTabFragment has a header alpha to set.
        if (fragment instanceof  ReaderDynamicTabFragment){
            int headerOffset = refreshLayout.getHeaderOffset();
            // The header fades linearly over 100 units of pull: offset 40 gives 0.6, offset 150 is
            // clamped to 0, and offset -20 is clamped to 1.
            float result = (float) ((headerOffset  / (100 * 1.0)));
            float targetAlpha = 1 - result;
            if (targetAlpha > 1){
                targetAlpha = 1F;
            }else if (targetAlpha <0 ){
                targetAlpha = 0F;
            }
            ((ReaderDynamicTabFragment) fragment).setHeaderAlpha(targetAlpha);
        }
    }

}
