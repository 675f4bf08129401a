/*
 * Singleton entry point for download-type ad platforms. It adds their manager class beans to the
 * shared list in AbsAdHandler, so the main handler creates them. Privacy and personalization
 * switches are forwarded to the main handler. It also keeps the application context and a weak
 * reference to the current Activity.
 */
package com.ixlefen.cooperate.adsdk.manager.handler;

import android.app.Activity;
import android.content.Context;

import com.ixlefen.cooperate.adsdk.model.AdManagerClassBean;

import java.lang.ref.WeakReference;
import java.util.List;

import adhandler.DownloadAdHandler;

/**
 * 应用下载类广告平台：登记的平台作为主广告处理器里的平台创建
 */
public class DownloadAdHandlerImpl implements DownloadAdHandler {
    /**
     * Lazily created with double-checked locking; volatile ensures other threads see a fully built
     * instance.
     */
    public static volatile DownloadAdHandler instance;

    public Context context;
    /**
     * 下载确认弹窗要挂在当前页面上
     */
    public WeakReference<Activity> activityRef;

    public static DownloadAdHandler getInstance() {
        if (instance == null) {
            synchronized (DownloadAdHandlerImpl.class) {
                if (instance == null) {
                    instance = new DownloadAdHandlerImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public void attachContext(Context context) {
        // Keeps the application context so this long-lived singleton does not hold an Activity.
        this.context = context == null ? null : context.getApplicationContext();
    }

    @Override
    public void setAdManagerClasses(List<AdManagerClassBean> managerClassBeans) {
        if (managerClassBeans == null) {
            return;
        }
        for (AdManagerClassBean bean : managerClassBeans) {
            // Beans already present, by equals, are skipped, so registering twice adds no
            // duplicate platform.
            if (bean != null && !AbsAdHandler.managerClassBeans.contains(bean)) {
                AbsAdHandler.managerClassBeans.add(bean);
            }
        }
    }

    @Override
    public void updateAgreePrivacyStrategy(boolean privacyAgreed) {
        AbsAdHandler.getInstance().updateAgreePrivacyStrategy(privacyAgreed);
    }

    @Override
    public void setPersonalizedRecommend(boolean isPersonalized) {
        AbsAdHandler.getInstance().setPersonalizedRecommend(isPersonalized);
    }

    @Override
    public void updateActivity(Activity activity) {
        // A weak reference lets a finished Activity be collected. Passing null clears it.
        activityRef = activity == null ? null : new WeakReference<>(activity);
    }
}
