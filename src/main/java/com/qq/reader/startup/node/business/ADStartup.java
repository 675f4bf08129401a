/*
 * Resolves a fixed set of ad-manager implementation classes by name and hands the ones that load
 * to the shared AdManager singleton. Each lookup goes through getAdManagerClass, which turns a
 * failed load into null after logging and reporting it, so a class that cannot be loaded is left
 * out instead of stopping startup. Each class that loads becomes one AdManagerClassBean holding a
 * numeric id, the app id AdAppIds returns for that id, two boolean flags and the class. run is
 * created on the main thread, and the main thread waits for it.
 */
package com.qq.reader.startup.node.business;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qq.reader.startup.node.BaseAndroidStartup;
import com.rousetime.android_startup.annotation.MultipleProcess;
import com.tencent.feedback.eup.CrashReport;
import com.tencent.mars.xlog.Log;
import com.ixlefen.adsdk.constant.AdAppIds;
import com.ixlefen.cooperate.adsdk.manager.AdManager;
import com.ixlefen.cooperate.adsdk.model.AdManagerClassBean;

import java.util.ArrayList;
import java.util.List;

@MultipleProcess(process = "")
public class ADStartup extends BaseAndroidStartup {
    private static final String TAG = "ADStartup";

    /**
     * Catches any Exception from Class.forName, logs it and sends it to the crash reporter as a
     * caught exception, then returns null, so every caller must null-check the result. Errors are
     * not caught here.
     */
    private Class getAdManagerClass(String className) {
        try {
            return Class.forName(className);
        } catch (Exception e) {
            Log.e(TAG, "getAdManagerClass fail \n" + e);
            CrashReport.handleCatchException(Thread.currentThread(), e, null, null);
            return null;
        }
    }

    @Nullable
    @Override
    public Object run(@NonNull Context context) {

        Class ywClazz = getAdManagerClass("com.ixlefen.cooperate.adsdk.yw.YWAdManager");
        Class oppoClazz = getAdManagerClass("com.ixlefen.cooperate.adsdk.oppo.OppoAdManager");
        Class oppoBrandClazz = getAdManagerClass("com.ixlefen.cooperate.adsdk.oppo.OppoBrandAdManager");
        Class oppoDistributeClazz = getAdManagerClass("com.ixlefen.cooperate.adsdk.oppo.OppoAppDistributeAdManager");
        Class csjClazz = getAdManagerClass("com.ixlefen.cooperate.adsdk.csj.CSJAdManager");
        Class gdtClazz = getAdManagerClass("com.ixlefen.cooperate.adsdk.gdt.GDTAdManager");
        Class oppoReserveClazz = getAdManagerClass("com.ixlefen.cooperate.adsdk.oppo.OppoReserveAdManager");
        Class bdClazz = getAdManagerClass("com.ixlefen.cooperate.adsdk.bd.BDAdManager");

        // Entries are appended in the order of the checks below, not the lookup order above: the
        // first class looked up is added last.
        List<AdManagerClassBean> mAdManagerClassList = new ArrayList<>();

        if (oppoClazz != null) {
            mAdManagerClassList.add(new AdManagerClassBean(7, AdAppIds.getAppId(7), false, oppoClazz, false));
        }
        if (oppoBrandClazz != null) {
            mAdManagerClassList.add(new AdManagerClassBean(13, AdAppIds.getAppId(13), false, oppoBrandClazz, false));
        }
        if (oppoReserveClazz != null) {
            mAdManagerClassList.add(new AdManagerClassBean(15, AdAppIds.getAppId(15), false, oppoReserveClazz, false));
        }
        if (csjClazz != null) {
            // Only this entry passes true as the last argument. The csj, gdt and bd entries are
            // the only ones that pass true as the third argument.
            mAdManagerClassList.add(new AdManagerClassBean(2, AdAppIds.getAppId(2), true, csjClazz, true));
        }
        if (gdtClazz != null) {
            mAdManagerClassList.add(new AdManagerClassBean(4, AdAppIds.getAppId(4), true, gdtClazz, false));
        }
        if (bdClazz != null) {
            mAdManagerClassList.add(new AdManagerClassBean(35, AdAppIds.getAppId(35), true, bdClazz, false));
        }
        if (oppoDistributeClazz != null) {
            mAdManagerClassList.add(new AdManagerClassBean(14, AdAppIds.getAppId(14), false, oppoDistributeClazz, false));
        }
        if (ywClazz != null) {
            mAdManagerClassList.add(new AdManagerClassBean(1, AdAppIds.getAppId(1), false, ywClazz, false));
        }
        // The list is passed even when it is empty, for example when no class loads. The first and
        // third arguments are null, and setDebug(false) is called on whatever initAdManagers
        // returns.
        AdManager.getInstance()
                .initAdManagers(null, mAdManagerClassList, null)
                .setDebug(false);
        return null;
    }

    @Override
    public boolean callCreateOnMainThread() {
        return true;
    }

    @Override
    public boolean waitOnMainThread() {
        return true;
    }
}
