/*
 * Asks the router for the upgrade service registered at a fixed path and, when one is returned,
 * starts a manual upgrade check for the given activity.
 */
package app.upgrade;

import android.app.Activity;

import com.qq.reader.service.upgrade.IUpgradeRouterService;

import router.Router;

public class UpgradeChecker {
    public static void checkUpgrade(Activity activity) {
        IUpgradeRouterService iUpgradeRouterService = (IUpgradeRouterService) Router.getInstance().build("/upgrade/upgradeMoudleService").navigation(activity);
        // A null result means no service is registered at that path, and the check is skipped.
        if (iUpgradeRouterService != null) {
            iUpgradeRouterService.checkUpgradeManual(activity);
        }
    }
}
