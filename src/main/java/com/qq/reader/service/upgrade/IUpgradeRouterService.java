package com.qq.reader.service.upgrade;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * The app update check ({@code /upgrade/upgradeMoudleService}).
 */
public interface IUpgradeRouterService extends IProvider {
    /** Asks the server for a newer version and tells the user what it found. */
    void checkUpgradeManual(Activity activity);
}
