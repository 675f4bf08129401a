/*
 * A saved app reward record that implements NativeAd, so the advertising page can show it with the
 * same card type as a live ad. Its public fields are filled and read back by the record store in
 * this package. A click opens the installed app; no exposure or click is reported.
 */
package com.qq.reader.module.bookstore.advdata;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.qq.reader.core.BaseApplication;

import java.io.Serializable;
import java.util.List;

import ads.NativeAd;

/**
 * 已领取奖励的应用广告记录（OppoAppAdvHandler 按包名保存）：列表里与广告一样显示为一张卡，
 * appStatus 为卡片按钮状态（ListAppAdvCard.STATUS_*），appTime 为记录日期（yyyy.MM.dd）。
 */
public class OppoAdvData implements NativeAd, Serializable {
    public String appName;
    public String appImageUrl;
    public String appDesc;
    public String appPkgName;
    public int appStatus;
    public String appTime;

    public String getAppPkgName() {
        return appPkgName;
    }

    @Override
    public String getTitle() {
        return appName;
    }

    @Override
    public String getDesc() {
        return appDesc;
    }

    /**
     * 记录只保存图片地址（appImageUrl），没有图标文件
     */
    @Override
    public List<? extends IconFile> getIconFiles() {
        return null;
    }

    /**
     * 记录不是广告的曝光，不上报
     */
    @Override
    public void onAdShow(View view) {
    }

    @Override
    public void onAdClick(View view) {
        launchApp();
    }

    @Override
    public void launchApp() {
        // The application context has no activity task, which is why FLAG_ACTIVITY_NEW_TASK is
        // added before starting.
        Context context = BaseApplication.getInstance();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(appPkgName);
        // The intent is null when the package is not installed or has no launcher entry, and then
        // the click does nothing.
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
