package com.qq.reader.service.upgrade;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * The upgrade module's call for the other modules ({@code /upgrade/upgradeMoudleService}).
 */
public interface IUpgradeRouterService extends IProvider {
    /** Checks for a new version at the user's request. */
    void checkUpgradeManual(Activity activity);
}
