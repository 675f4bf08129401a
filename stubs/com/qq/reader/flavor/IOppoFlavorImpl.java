/*
 * Stand-in for the Oppo channel's flavour module (com.qq.reader.flavor), which the app loads by
 * name (FlavorFeatureFactory) and which is built from the OPLUS app-market and launcher SDKs that
 * no registry serves: the update check through the app market and the launcher's badge count.
 * This device has neither: the update check the user asks for hands on to the app's own check
 * (UpgradeChecker), the one at start finds nothing, and no badge is set.
 */
package com.qq.reader.flavor;

import android.app.Activity;
import android.content.Context;

import app.flavor.FlavorFeature;
import app.flavor.ThemeChangeListener;
import app.upgrade.UpgradeChecker;

public class IOppoFlavorImpl implements FlavorFeature {

    private boolean enabled = true;
    private ThemeChangeListener callback;

    @Override
    public String getFlavorName() {
        return "oppo";
    }

    /** The update check the user asked for: the app market is not on this device, so the app's own check. */
    @Override
    public void initFlavor(Context context) {
        if (context instanceof Activity) {
            UpgradeChecker.checkUpgrade((Activity) context);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** The update check at start: the app market is not on this device. */
    @Override
    public void onAppStart(Context context) {
    }

    /** The launcher's badge on the app icon: this launcher has none. */
    @Override
    public void applyRedPointCount(Context context, int count) {
    }

    @Override
    public void setCallback(ThemeChangeListener callback) {
        this.callback = callback;
    }
}
