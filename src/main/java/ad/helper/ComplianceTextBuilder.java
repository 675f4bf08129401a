/*
 * Builds a clickable line of app compliance links (privacy, permission, introduction) and starts a
 * looping animation on a view. Each non-empty URL appends a label plus the five-character
 * separator "  |  " to one StringBuilder and records its start and end offsets in an
 * AppComplianceClick. The trailing separator is then trimmed, and each recorded range becomes an
 * underlined span that opens its URL. The JsDownloadApp overloads copy their fields into an
 * AppComplianceInfo and reuse the same builder.
 */
package ad.helper;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;

import app.ad.route.ReaderJumpUtil;
import com.qq.reader.core.utils.ActivityUtils2;
import com.qq.reader.view.ColorUnderlineSpan;
import com.ixlefen.cooperate.adsdk.R;
import com.ixlefen.cooperate.adsdk.model.AdvMaterialBean;
import com.ixlefen.cooperate.adsdk.model.AppComplianceClick;
import com.ixlefen.cooperate.adsdk.model.JsDownloadApp;

import java.util.ArrayList;
import java.util.List;

/**
 * 合规文案构建工具类
 * 用于构建应用合规信息的可点击文案，支持隐私、权限、功能介绍等链接
 *
 */
public class ComplianceTextBuilder {

    /**
     * 构建合规文案的可点击Spannable
     *
     * @param context 应用上下文
     * @param appInfo 应用合规信息
     * @param hasTop 是否在开头添加分隔符
     * @return 包含可点击链接的Spannable文本
     */
    public static Spannable buildComplianceText(Context context, AdvMaterialBean.AppComplianceInfo appInfo, boolean hasTop) {
        // Each entry holds the offsets of one link in the builder's text. The offsets stay valid
        // because later steps only append, apart from the final trim, which touches only the last
        // entry.
        List<AppComplianceClick> appComplianceClicks = new ArrayList<>();
        StringBuilder stringBuilderAction = new StringBuilder();

        // 添加顶部分隔符
        if (hasTop) {
            stringBuilderAction.append("  |  ");
        }

        // 添加隐私链接
        if (!TextUtils.isEmpty(appInfo.getAppPrivacyUrl())) {
            // Each range covers the label and its following separator. With privacy and permission
            // set and no top separator, privacy spans 0 to 7 and permission spans 7 to 14; hasTop
            // shifts every offset by 5.
            int start = stringBuilderAction.length();
            stringBuilderAction.append("隐私").append("  |  ");
            int end = stringBuilderAction.length();
            appComplianceClicks.add(new AppComplianceClick("隐私", start, end, appInfo.getAppPrivacyUrl()));
        }

        // 添加权限链接
        if (!TextUtils.isEmpty(appInfo.getAppPermissionUrl())) {
            int start = stringBuilderAction.length();
            stringBuilderAction.append("权限").append("  |  ");
            int end = stringBuilderAction.length();
            appComplianceClicks.add(new AppComplianceClick("权限", start, end, appInfo.getAppPermissionUrl()));
        }

        // 添加功能介绍链接
        if (!TextUtils.isEmpty(appInfo.getAppFunctionUrl())) {
            int start = stringBuilderAction.length();
            stringBuilderAction.append("介绍").append("  |  ");
            int end = stringBuilderAction.length();
            appComplianceClicks.add(new AppComplianceClick("介绍", start, end, appInfo.getAppFunctionUrl()));
        }

        // 移除最后一个分隔符
        if (appComplianceClicks.size() > 0) {
            AppComplianceClick lastClick = appComplianceClicks.get(appComplianceClicks.size() - 1);
            int strLength = stringBuilderAction.length();
            stringBuilderAction.delete(strLength - 5, strLength);
            stringBuilderAction.append(" ");
            lastClick.setEndIndex(stringBuilderAction.length());
        } else {
            stringBuilderAction = new StringBuilder();
        }

        // 创建SpannableString并设置可点击样式
        SpannableString spannableString = new SpannableString(stringBuilderAction.toString());
        // Read once and shared by every span; it is resolved through the given context, so context
        // must not be null.
        int underlineColor = context.getResources().getColor(R.color.i);

        for (int i = 0; i < appComplianceClicks.size(); i++) {
            final AppComplianceClick appComplianceClick = appComplianceClicks.get(i);
            // SPAN_INCLUSIVE_EXCLUSIVE means text inserted at a link's start joins the span, while
            // text inserted at its end does not.
            spannableString.setSpan(
                    new ColorUnderlineSpan(underlineColor, false) {
                        @Override
                        public void onClick(@NonNull View v) {
                            // Each iteration captures its own final click, so every span opens its
                            // own URL through ReaderJumpUtil.openUrl, using the activity
                            // ActivityUtils2.getActivity returns for the captured context.
                            ReaderJumpUtil.openUrl(ActivityUtils2.getActivity(context), appComplianceClick.getUrl());
                        }
                    },
                    appComplianceClick.getStartIndex(),
                    appComplianceClick.getEndIndex(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            );
        }

        return spannableString;
    }

    /**
     * 从应用信息构建合规文案
     *
     * @param context 应用上下文
     * @param appInfo 应用信息
     * @param hasSplit 是否添加分隔符
     * @return 包含可点击链接的Spannable文本
     */
    public static Spannable buildComplianceText(Context context, JsDownloadApp appInfo, boolean hasSplit) {
        // Only the three URL fields affect the built text; name, version and developer are copied
        // but not read by the builder.
        AdvMaterialBean.AppComplianceInfo appComplianceInfo = new AdvMaterialBean.AppComplianceInfo();
        appComplianceInfo.setAppName(appInfo.getName());
        appComplianceInfo.setAppVersion(appInfo.getVersion());
        appComplianceInfo.setAppDeveloperName(appInfo.getDeveloper());
        appComplianceInfo.setAppFunctionUrl(appInfo.getFunctionJump());
        appComplianceInfo.setAppPermissionUrl(appInfo.getPermissionJump());
        appComplianceInfo.setAppPrivacyUrl(appInfo.getPrivacyJump());
        return buildComplianceText(context, appComplianceInfo, hasSplit);
    }

    /**
     * 在视图上启动无限循环的动画
     *
     * @param context 应用上下文
     * @param animationView 需要应用动画的视图
     */
    public static void startPulseAnimation(Context context, View animationView) {
        if (context == null || animationView == null) {
            return;
        }
        // Clearing first stops any earlier animation on the view. The new one restarts from its
        // beginning each cycle and repeats until cleared.
        animationView.clearAnimation();
        Animation pulseAnimation = AnimationUtils.loadAnimation(context, R.anim.a);
        pulseAnimation.setRepeatMode(Animation.RESTART);
        pulseAnimation.setRepeatCount(Animation.INFINITE);
        animationView.startAnimation(pulseAnimation);
    }

    /**
     * 构建带有分隔符的合规文案
     *
     * @param context 应用上下文
     * @param appInfo 应用信息
     * @return 包含可点击链接的Spannable文本
     */
    public static Spannable buildComplianceTextWithSeparator(Context context, JsDownloadApp appInfo) {
        // Passes true, so the text starts with the separator whenever at least one link exists.
        return buildComplianceText(context, appInfo, true);
    }
}
