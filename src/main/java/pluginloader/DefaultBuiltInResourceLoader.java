package pluginloader;

import android.content.Intent;
import android.os.Bundle;

import com.qq.reader.core.BaseApplication;
import com.tencent.shadow.dynamic.host.DynamicPluginManager;
import com.tencent.shadow.dynamic.host.EnterCallback;

import java.io.File;
import java.util.List;

import app.plugin.PluginManager;
import app.plugin.repo.PluginRepository;
import plugin.BasePluginHandler;
import plugininfo.FontInfo;
import router.Router;

/**
 * Opens a file in the PDF reader plugin (plugin type "1"), run by the Shadow plugin framework.
 * When the plugin is not installed, its download page opens instead.
 */
public class DefaultBuiltInResourceLoader {
    /** Shadow's entry id for starting the plugin's reading activity. */
    public static final long FROM_ID_START_ACTIVITY = 1001;

    public static void launch(Intent intent, EnterCallback callback) {
        BasePluginHandler handler = null;
        List<FontInfo> plugins = PluginRepository.getInstance().getPluginsByType("1");
        if (plugins != null && !plugins.isEmpty()) {
            handler = PluginManager.getInstance().getOrCreateHandler(plugins.get(0));
        }
        if (handler == null || !handler.isInstalled()) {
            Router.getInstance().build("/plugin/download").withString("plugin_type", "1")
                    .navigation(BaseApplication.getInstance());
            callback.onCloseLoadingView();
            return;
        }
        Bundle bundle = intent.getExtras() == null ? new Bundle() : new Bundle(intent.getExtras());
        new DynamicPluginManager(new File(handler.getLocalPath()))
                .enter(BaseApplication.getInstance(), FROM_ID_START_ACTIVITY, bundle, callback);
    }
}
