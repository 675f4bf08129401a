/*
 * load queues a PluginListTask on the TaskScheduler and waits on its listener. Every failure ends
 * in callback.onFontsRefresh: a transport error, a response whose code is missing or non-zero, or
 * an exception while parsing or saving. On success, save walks the plugins array: it merges each
 * entry with its stored row before the update flag is read, records the checksum, syncs the
 * handler and queues an upgrade notice when flagged. It then stores the list's serial number and
 * hands types and plugins to their repositories, whose success callbacks deliver
 * onUpdateTypeSuccess and onFontsLoaded.
 */
package pluginloader;

import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.pluginmodule.ui.pluginlist.task.PluginListTask;
import com.tencent.mars.xlog.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.plugin.PluginManager;
import app.plugin.repo.PluginRepository;
import app.plugin.repo.PluginTypeRepository;
import app.plugin.repo.RepoCallback;
import fontlist.FontsListCallback;
import plugin.config.PluginPrefs;
import plugininfo.FontInfo;
import pluginmodel.PluginType;
import upgrade.PluginUpgradeCache;
import com.qq.reader.pluginmodule.upgrade.bean.PluginUpgradeBean;

/**
 * Fetches the plugin list from the server (PluginListTask) and keeps it on the device: each
 * plugin keeps its install state, checked against the files on the device, and the callback hears
 * when the list is saved or could not be fetched.
 * The answer: {"code": 0, "serialnumber": "...", "types": [{"typeId", "name"}], "plugins": [...]},
 * each plugin as FontInfo.fromJson reads it.
 */
public class PluginLoader {
    private static final String TAG = "PluginLoader";

    public void load(final FontsListCallback callback) {
        TaskScheduler.getInstance().addTask(new PluginListTask(new NetTaskListener() {
            @Override
            public void onConnectionRecieveData(ReaderProtocolTask task, String str, long time) {
                try {
                    JSONObject json = new JSONObject(str);
                    // optInt falls back to -1, so a response without "code" is treated as a
                    // failure.
                    if (json.optInt("code", -1) != 0) {
                        callback.onFontsRefresh();
                        return;
                    }
                    save(json, callback);
                } catch (Exception e) {
                    Log.printErrStackTrace(TAG, e, null, null);
                    callback.onFontsRefresh();
                }
            }

            @Override
            public void onConnectionError(ReaderProtocolTask task, Exception e) {
                Log.e(TAG, "plugin list: " + e);
                callback.onFontsRefresh();
            }
        }));
    }

    private void save(JSONObject json, final FontsListCallback callback) throws org.json.JSONException {
        PluginRepository repository = PluginRepository.getInstance();
        final List<FontInfo> plugins = new ArrayList<>();
        JSONArray array = json.optJSONArray("plugins");
        // A missing "plugins" array leaves the list empty, and the empty list is still passed to
        // updatePlugins.
        for (int i = 0; array != null && i < array.length(); i++) {
            FontInfo info = FontInfo.fromJson(array.getJSONObject(i));
            // Must run before the updateState check below, because keepLocalState is what raises
            // the flag; a null from getPlugin leaves the server entry unmerged.
            info.keepLocalState(repository.getPlugin(info.getId()));
            PluginPrefs.putPluginChecksum(info.getId(), info.getChecksum());
            // Runs after the merge, so the handler receives an info that carries the stored status
            // and path rather than the server defaults.
            PluginManager.getInstance().getOrCreateHandler(info).syncLocalData();
            if (info.getUpdateState() == 1) {
                PluginUpgradeBean bean = new PluginUpgradeBean();
                bean.setName(info.getName());
                bean.setPversion(info.getVersionName());
                // The serial number comes from the top level of the response, not from the
                // plugin's own serialnumber field.
                bean.setpSerialnumber(json.optString("serialnumber"));
                PluginUpgradeCache.putPendingUpgrade(info.getId(), bean);
            }
            plugins.add(info);
        }
        final List<PluginType> types = new ArrayList<>();
        JSONArray typeArray = json.optJSONArray("types");
        for (int i = 0; typeArray != null && i < typeArray.length(); i++) {
            types.add(PluginType.fromJson(typeArray.getJSONObject(i)));
        }
        // Written before either repository reports back, so it is stored even if updatePlugins
        // later fails.
        PluginPrefs.setSeriesNumber(json.optString("serialnumber"));
        PluginTypeRepository.getInstance().updatePluginTypes(types, new RepoCallback() {
            @Override
            public void onSuccess() {
                callback.onUpdateTypeSuccess(types);
            }

            @Override
            public void onError() {
            }
        });
        // Issued right after the type update; nothing here sets an order between
        // onUpdateTypeSuccess and onFontsLoaded.
        repository.updatePlugins(plugins, new RepoCallback() {
            @Override
            public void onSuccess() {
                callback.onFontsLoaded(plugins);
            }

            @Override
            public void onError() {
                callback.onFontsRefresh();
            }
        });
    }
}
