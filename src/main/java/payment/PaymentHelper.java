package payment;

import android.app.Activity;
import android.os.Bundle;

import plugininfo.FontInfo;
import router.Router;

/**
 * Upgrading a paid plugin: the plugin download page opens for the plugin's type, where the
 * upgrade is bought and fetched.
 */
public class PaymentHelper {
    public final Activity activity;
    public final FontInfo plugin;
    public Object config;

    public PaymentHelper(Activity activity, FontInfo plugin) {
        this.activity = activity;
        this.plugin = plugin;
    }

    public void setConfig(Object config) {
        this.config = config;
    }

    public void startUpgrade() {
        if (plugin == null || activity == null || activity.isFinishing()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("plugin_type", plugin.getType());
        Router.getInstance().build("/plugin/download").with(bundle).navigation(activity);
    }
}
