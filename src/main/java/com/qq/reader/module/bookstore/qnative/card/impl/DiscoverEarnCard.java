/*
 * Builds and drives the discovery page's earning card. The constructor inflates one layout, looks
 * up four entry views and two ribbons, and registers this object as the click listener for every
 * entry. onClick picks the tapped entry by view id and opens the save-money page, the task center
 * or sign-in page, the activity zone, or a jump page, clearing red-dot state and reporting stat
 * events along the way. setActivities stores a list and refreshActivities rebuilds the activity
 * rows inside activityContainer; each row loads its icon asynchronously and routes to its own URL
 * when tapped. signedIn and loggedIn are plain flags that only trackOrigin reads.
 */
package com.qq.reader.module.bookstore.qnative.card.impl;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.monitor.RdmServiceHelper;
import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.AdUtil;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.utils.StoragePermissionHelper;
import com.qq.reader.core.utils.ActivityUtils;
import com.qq.reader.core.utils.WeakHandler;
import com.qq.reader.module.discovery.data.DiscoveryActivityBean;
import com.qq.reader.qurl.JumpActivityParameter;
import com.qq.reader.signup.bean.SignInfo;

import signin.profile.SignInfoHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.reward.RewardManager;

import app.reddot.RedDotSettings;

import com.bumptech.glide.request.target.SimpleTarget;

import com.bumptech.glide.request.transition.Transition;

import app.ad.route.ReaderJumpUtil;

import app.ad.route.UrlRouter;

import reddot.ActivityZoneManager;

import cardutil.CardLayoutUtil;

import privacy.PrivacyHttpUtils;

import com.qq.reader.privacy.PrivacyConfig;
import com.qq.reader.privacy.PrivacyDialogs;
import com.qq.reader.privacy.PrivacyPolicyDialog;

/**
 *  发现页赚钱卡片
 */
public class DiscoverEarnCard implements View.OnClickListener {

    /**
     * Host Activity used for inflation, navigation and dialogs; when it is null at construction,
     * initViews returns early and every view field stays null.
     */
    public Activity activity;
    /**
     * 是否签到
     */
    public boolean signedIn = false;
    /**
     * 是否登录
     */
    public boolean loggedIn = false;
    /**
     * 活动数据
     */
    public List<DiscoveryActivityBean> activityList = null;
    /**
     * root view
     */
    public ViewGroup rootView, activityContainer;
    /**
     * 赚钱
     */
    public View saveMoneyEntry;
    /**
     * 今日任务 签到
     */
    public View todayMissionEntry;
    /**
     * 活动
     */
    public View activityZoneEntry;
    /**
     * 额外增加的入口
     */
    public View extraEntry;
    /**
     * ribbon
     */
    public View ribbonViewA, ribbonViewB;
    /**
     * Only titleText is always looked up; saveMoneyText and secondaryText are assigned just for an
     * English locale, so they stay null otherwise.
     */
    public TextView titleText, saveMoneyText, secondaryText;
    public WeakHandler eventCallback;

    /**
     * Views are built eagerly here, so getRootView returns the inflated card right after
     * construction unless activity was null.
     */
    public DiscoverEarnCard(Activity activity, WeakHandler eventCallback) {
        this.activity = activity;
        this.eventCallback = eventCallback;
        initViews();
    }


    /**
     * Checks whether the current locale's language code contains "en"; on an en-US device
     * getLanguage returns "en", so the result is true.
     */
    public static boolean isEnglishLocale(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage().contains("en");
    }

    /**
     * 打开签到页或任务中心
     *
     * @param autoSign 自动签到
     */
    public void openEarningPage(int entryType, boolean autoSign) {
        // With rewards enabled it goes to the task center and reports an earning event; otherwise
        // it opens the sign-in web page, passing autoSign on.
        if (RewardManager.isRewardEnabled()) {
            ReaderJumpUtil.openTaskCenter(activity);
            new StatEvent2.StatEventBuilder("mine").setColumn("earning").setDataType("download").build().report();
        } else {
            new StringBuilder().append("autoSign=").append(autoSign ? 1 : 0);
            SignInfo signInfo = SignInfoHolder.getInstance().getSignInfo();
            // If the cached sign info shows today is already checked in, autoSign is forced off so
            // the page does not sign in again; missing sign info keeps the caller's value.
            if (signInfo != null && signInfo.isCheckInToday()) {
                autoSign = false;
            }
            ReaderJumpUtil.openWebPage(activity, StringConstants.signInUrl, autoSign, false);
        }
    }

    /**
     * 去签到
     */
    public void trySignIn() {
        // Debounces repeated taps: a fast second click returns before any dialog or navigation.
        if (com.qq.reader.common.utils.AdUtil.isFastClick()) {
            return;
        }

        // When ChannelChecker.isOppo() holds, a storage permission dialog may come first; if
        // showDialogIfMissing returns true, this tap opens nothing.
        if (ChannelChecker.isOppo()) {
            boolean result = StoragePermissionHelper.getInstance().showDialogIfMissing(activity,
                    true,
                    StoragePermissionHelper.emptyPermissions, false);
            if (result) {
                return;
            }
        }

        // Always asks for auto sign-in; openEarningPage turns it off when today's sign-in is
        // already done.
        openEarningPage(1, true);
    }

    /**
     * Runs once from the constructor and uses each entry view without a null check, so the layout
     * must contain all four entry ids and an activity_container inside activity_zone_entry.
     */
    public final void initViews() {
        if (activity == null) {
            return;// 异常情况如activity变为空
        }
        // Inflated with a null parent, so whoever calls getRootView decides where the card is
        // attached.
        rootView = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.discover_earn_card, null, false);
        // 赚钱入口
        saveMoneyEntry = rootView.findViewById(R.id.save_money_entry);
        // 今日任务（签到）
        todayMissionEntry = rootView.findViewById(R.id.today_mission_entry);
        // 活动分区
        activityZoneEntry = rootView.findViewById(R.id.activity_zone_entry);
        // 额外增加的分区
        extraEntry = rootView.findViewById(R.id.extra_entry);

        ribbonViewA = rootView.findViewById(R.id.ribbon_a);
        ribbonViewB = rootView.findViewById(R.id.ribbon_b);

        // Searched under activityZoneEntry rather than rootView, so the activity rows appear
        // inside the activity zone entry.
        activityContainer = activityZoneEntry.findViewById(R.id.activity_container);
        titleText = rootView.findViewById(R.id.title_text);

        // For English locales the three text views get one size from english_text_size;
        // getDimension already returns pixels, so COMPLEX_UNIT_PX stops the size from being scaled
        // twice.
        if (isEnglishLocale(this.activity)) {
            saveMoneyText = rootView.findViewById(R.id.save_money_text);
            secondaryText = rootView.findViewById(R.id.secondary_text);
            if (titleText != null) {
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.english_text_size));
            }
            if (saveMoneyText != null) {
                saveMoneyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.english_text_size));
            }
            if (secondaryText != null) {
                secondaryText.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.english_text_size));
            }
        }

        // All four entries share this object as their listener, and onClick tells them apart by
        // view id.
        saveMoneyEntry.setOnClickListener(this);
        todayMissionEntry.setOnClickListener(this);
        activityZoneEntry.setOnClickListener(this);
        extraEntry.setOnClickListener(this);
    }

    /**
     * 设置/更新 活动
     */
    public void setActivities(List<DiscoveryActivityBean> activities) {
        // The list is stored as given. A null or empty list clears the items added earlier.
        this.activityList = activities;
        // Rebuilds the rows at once, so it must be called on the UI thread.
        refreshActivities();
    }

    /**
     * Only records the flag; nothing on screen changes, and trackOrigin reads it later.
     */
    public void setLoggedIn(boolean loggedIn) {
        if (loggedIn) {
            this.loggedIn = true;
        } else {
            this.loggedIn = false;
        }
    }

    /**
     * 设置ribbon呈现
     */
    public void setRibbonVisible(int entryId, boolean display) {
        // entryId 0 maps to ribbon A, 1 to no ribbon so the call returns unchanged, and any other
        // value to ribbon B; for example entryId 2 with display false hides ribbon B with GONE,
        // freeing its space.
        View ribbon;
        if (entryId == 0) {
            ribbon = ribbonViewA;
        } else if (entryId == 1) {
            ribbon = null;
        } else {
            ribbon = ribbonViewB;
        }
        if (ribbon == null) {
            return;
        }
        if (display) {
            ribbon.setVisibility(View.VISIBLE);
        } else {
            ribbon.setVisibility(View.GONE);
            if (entryId == 1) {
                signedIn = false;
            }
        }
    }

    /**
     * Null when the card was created with a null activity.
     */
    public ViewGroup getRootView() {
        return rootView;
    }

    /**
     * Static accessor that the row click listeners in refreshActivities use to reach the host
     * activity.
     */
    public static Activity getActivity(DiscoverEarnCard card) {
        return card.activity;
    }

    /**
     * Encodes the two flags as origin: 0 for neither, 1 for signed in only, 2 for logged in only,
     * 3 for both; signedIn false with loggedIn true reports "2". A null or empty key reports
     * nothing.
     */
    public void trackOrigin(String key) {
        if (!TextUtils.isEmpty(key)) {
            HashMap<String, String> map = new HashMap<>();
            int index = 0;
            if (signedIn && !loggedIn) {
                index = 1;
            } else if (!signedIn && loggedIn) {
                index = 2;
            } else if (signedIn && loggedIn) {
                index = 3;
            }
            map.put("origin", String.valueOf(index));
            RdmServiceHelper.stat(key, map);
        }
    }

    /**
     * Reports four fixed stat events on every call, even for an empty list, then either rebuilds
     * the rows or clears the container.
     */
    public final void refreshActivities() {
        RdmServiceHelper.stat("event_XF108", null);
        RdmServiceHelper.stat("event_XF109", null);
        RdmServiceHelper.stat("event_XF205", null);
        RdmServiceHelper.stat("event_XF203", null);
        if (activityList != null && activityList.size() > 0) {
            activityContainer.setVisibility(View.VISIBLE);
            // Old rows are removed first, so repeated calls replace the rows instead of appending
            // to them.
            activityContainer.removeAllViews();
            // The row count comes from CardLayoutUtil.getItemCount, and each index below it is
            // read with activityList.get(i), so that count must not exceed the list size.
            int count = CardLayoutUtil.getItemCount(activityList);
            for (int i = 0; i < count; i++) {
                View view = LayoutInflater.from(activity).inflate(R.layout.discover_activity_item, null, false);
                ((TextView) (view.findViewById(R.id.activity_title))).setText(activityList.get(i).getActivityTitle());

                final ImageView icon = view.findViewById(R.id.activity_icon);
                // The icon loads asynchronously with the application context; when ready, the
                // bitmap becomes the icon's background, and a failed load leaves the icon
                // unchanged.
                ImageLoader2.loadBitmap(BaseApplication.getInstance().getApplicationContext(), activityList.get(i)
                        .getActivityImg(), new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        icon.setBackground(new BitmapDrawable(resource));
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {

                    }
                });

                // Copied into final locals so the click listener captures this row's data;
                // position is needed because the loop variable i cannot be captured.
                final String activityUrl = activityList.get(i).getActivityUrl();
                final String cl = activityList.get(i).getCl();
                final int nodeId = activityList.get(i).getNodeId();
                final int position = i;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Routes through UrlRouter first, then reports the click with this row's
                        // position, its cl as origin and its node id, under the fixed aid 103763.
                        UrlRouter.route(getActivity(DiscoverEarnCard.this), activityUrl, null);
                        Map<String, String> pairs = new HashMap<>();
                        pairs.put("aid", "103763");
                        pairs.put("pos", "" + position);
                        RdmServiceHelper.stat("event_XF112", pairs);

                        new StatEvent2.StatEventBuilder("find")
                                .setDataId("103763")
                                .setDataType("card")
                                .setColumn("activityColumn")
                                .setPosition(position)
                                .setOrigin(cl)
                                .setNodeId(String.valueOf(nodeId))
                                .setTime(System.currentTimeMillis())
                                .build()
                                .report();
                    }
                });

                activityContainer.addView(view);
                // Exposure is reported once for each row built, with the same aid and position as
                // the click event, so each refresh counts as a new exposure.
                Map<String, String> pairs = new HashMap<>();
                pairs.put("aid", "103763");
                pairs.put("pos", "" + i);
                RdmServiceHelper.stat("event_XF111", pairs);
                new StatEvent.Builder("find")
                        .setDataId("103763")
                        .setDataType("card")
                        .setColumn("activityColumn")
                        .setPosition(i)
                        .setOrigin(cl)
                        .setNodeId(String.valueOf(nodeId))
                        .setTime(System.currentTimeMillis())
                        .build()
                        .report();
            }
        } else if (activityContainer != null) {
            // With a null or empty list the rows are cleared, but the container's visibility is
            // left as it was.
            activityContainer.removeAllViews();
        }
    }

    @Override
    public void onClick(View v) {
        // Save-money entry: clears its red dot and opens saveMoney.html, appending ?autoSign=1
        // only when sign info exists and today is not checked in; with no sign info the plain URL
        // is used.
        if (v.getId() == R.id.save_money_entry) {
            ActivityZoneManager.getInstance().updateRedDot("SAVE_MONEY", "DISCOVERY", false, 0);
            String saveMoneyUrl = "saveMoney.html";
            SignInfo signInfo = SignInfoHolder.getInstance().getSignInfo();
            if (signInfo != null && !signInfo.isCheckInToday()) {
                saveMoneyUrl += "?autoSign=1";
            }
            ReaderJumpUtil.openUrl(activity, saveMoneyUrl, null);
            RdmServiceHelper.stat("event_XF106", null);
        } else if (v.getId() == R.id.today_mission_entry) {//今天任务、签到
            // Today-mission entry: with rewards on it opens the task center; otherwise it reaches
            // trySignIn, behind the privacy agreement dialog when PrivacyConfig.isPrivacyVisitor()
            // holds.
            if (RewardManager.isRewardEnabled()) {
                // If the activity is no longer alive, it is finished and nothing is opened.
                if (!ActivityUtils.isActivityAlive(activity)) {
                    activity.finish();
                    return;
                }
                ReaderJumpUtil.openTaskCenter(activity);
                new StatEvent2.StatEventBuilder("find").setColumn("earning").setDataType("download").build().report();
            } else {
                RdmServiceHelper.stat("event_XF206", null);

                if (PrivacyConfig.isPrivacyVisitor()) {
                    // On the privacy-visitor path, the red-dot clearing, the sign-in and the
                    // today-task flag happen only in onAgree; cancelling does nothing.
                    PrivacyDialogs.loadProtocol(activity, new PrivacyPolicyDialog.AgreementListener() {
                        @Override
                        public void onAgree() {
                            ActivityZoneManager.getInstance().updateRedDot("TODAYMISSION", "DISCOVERY", false, 0);
                            trySignIn();
                            //关闭今日任务的红点
                            RedDotSettings.setTodayTaskClicked(true);
                            // After agreement, checkPrivacyAgreed is also called with a null
                            // argument, a step the non-visitor path does not take.
                            PrivacyHttpUtils.checkPrivacyAgreed(null);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                } else {
                    ActivityZoneManager.getInstance().updateRedDot("TODAYMISSION", "DISCOVERY", false, 0);
                    trySignIn();
                    //关闭今日任务的红点
                    RedDotSettings.setTodayTaskClicked(true);
                }


            }
        } else if (v.getId() == R.id.activity_zone_entry) {//活动专区
            // Activity zone entry: clears the red dot, opens the zone with a new-user flag of 1 or
            // 0 taken from CommonConfig.isNewUser(), then marks the zone as clicked.
            ActivityZoneManager.getInstance().updateRedDot("ACTIVITYZONE", "DISCOVERY", false, 0);

            int isNewUserInt = com.qq.reader.common.utils.CommonConfig.isNewUser() ? 1 : 0;
            ReaderJumpUtil.openActivityZone(false, activity, isNewUserInt);
            //关闭活动专区的红点
            RedDotSettings.setActivityZoneClicked(true);
        } else if (v.getId() == R.id.extra_entry) {
            // Extra entry: opens a jump page with a default JumpActivityParameter and a null
            // second argument, then reports its stat event.
            JumpActivityParameter param = new JumpActivityParameter();
            ReaderJumpUtil.openJumpPage(activity, null, param);
            RdmServiceHelper.stat("event_XF204", null);
        }
    }
}
