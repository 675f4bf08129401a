/*
 * Process-wide singleton for app skins. It buys skins over the network, keeps one download handler
 * per skin id and passes start, pause, resume and cancel to it, applies a skin's resource
 * directory to the skin engine, and attaches skin processing to activities. Skin metadata comes
 * from a SkinRepository, which findSkin, getSkinList, refreshSkins and updateSkinPath call through
 * to. Handlers are created in obtainSkinHandler; the control methods do nothing for ids that have
 * none. getSkinHandler, obtainSkinHandler and doRelease guard the handler map with this instance's
 * lock, while the activity map is used without locking.
 */
package vi;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import callback.SkinBuyCallback;
import callback.SkinCallback;
import callback.SkinListCallback;
import callback.SkinSwitchListener;

import cj.SkinDownloadListener;

import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.pluginmodule.R;
import com.qq.reader.pluginmodule.skin.core.protocol.SkinBuyByIdNetTask;
import com.tencent.mars.xlog.Log;
import com.tencent.theme.SkinEngine;
import com.tencent.theme.SkinnableActivityProcesser;

import skin.task.SkinDeleteTask;
import skin.task.SkinSwitchTask;

import skin.resource.SkinPathUtil;
import skin.resource.SkinSetup;

import fontdownload.FontDownloadListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.plugin.PluginManager;

import org.json.JSONObject;

import manager.BaseManager;

import plugins.PluginItem;

import skin.SkinEntity;

import app.skin.SkinPrefs;

import yi.SkinDownloadHandler;
import yi.SkinRepository;

public class SkinManager extends BaseManager {
    public static String TAG = "SkinManager";
    public static volatile SkinManager instance;
    /**
     * Last callback passed to obtainSkinHandler. downloadSkin shows its unavailable-skin message
     * through it, and returns quietly when it is null.
     */
    public SkinCallback skinCallback;
    /**
     * Download handlers keyed by skin id. No method here removes entries, so a handler outlives
     * doRelease's cancel.
     */
    public final HashMap<String, SkinDownloadHandler> handlersById = new HashMap<>();
    /**
     * One skin processer per registered activity, held until release(activity) destroys and
     * removes it.
     */
    public final HashMap<Activity, SkinnableActivityProcesser> activityProcessers = new HashMap<>();
    public final SkinRepository skinRepository = new SkinRepository();

    /**
     * Double-checked locking. Because instance is volatile, a thread that skips the lock still
     * sees a fully built object.
     */
    public static SkinManager getInstance() {
        if (instance == null) {
            synchronized (SkinManager.class) {
                if (instance == null) {
                    instance = new SkinManager();
                }
            }
        }
        return instance;
    }

    /**
     * Runs the purchase as a scheduled network task. The callback may be null, in which case
     * results are only logged.
     */
    public void buySkinById(final String skinId, final SkinBuyCallback callback) {
        SkinBuyByIdNetTask skinBuyByIdNetTask = new SkinBuyByIdNetTask(new NetTaskListener() {
            @Override
            public void onConnectionError(ReaderProtocolTask readerProtocolTask, Exception exc) {
                Log.i(SkinManager.TAG, "buySkinById onConnectionError : " + exc.toString());
                if (callback != null) {
                    // Connection errors are reported as code -1000, with no JSON.
                    callback.onBuyFailed(-1000, null);
                }
            }

            @Override
            public void onConnectionRecieveData(ReaderProtocolTask readerProtocolTask, String str, long j) {
                try {
                    Log.i(SkinManager.TAG, "buySkinById onConnectionRecieveData : " + str);
                    // A null or empty response triggers no callback, and a parse failure is only
                    // logged, so in those cases the caller is never told.
                    if (str != null && str.length() > 0) {
                        JSONObject jSONObject = new JSONObject(str);
                        int optInt = jSONObject.optInt("code");
                        if (callback != null) {
                            // optInt yields 0 when the code field is missing, so such a response
                            // counts as success. Any other code goes to onBuyFailed together with
                            // the whole parsed object.
                            if (optInt == 0) {
                                callback.onBuySuccess(skinId);
                            } else {
                                callback.onBuyFailed(optInt, jSONObject);
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.i(SkinManager.TAG, "parserBuySkin : " + e.toString());
                }
            }
        }, skinId);
        TaskScheduler.getInstance().addTask(skinBuyByIdNetTask);
    }

    public void startSkinDownload(String skinId) {
        // Does nothing for an empty id or for an id with no handler, so obtainSkinHandler has to
        // run first to create one.
        SkinDownloadHandler skinHandler = getSkinHandler(skinId);
        if (skinHandler != null) {
            skinHandler.start();
        }
    }

    public void cancelSkinDownload(String skinId) {
        SkinDownloadHandler skinHandler = getSkinHandler(skinId);
        if (skinHandler != null) {
            skinHandler.cancel();
        }
    }

    /**
     * Creates or reuses the skin's handler and sets the font listener on it. The listener is
     * replaced on a reused handler too.
     */
    public final void prepareSkinWithFlags(SkinEntity skinEntity, FontDownloadListener fontDownloadListener, SkinCallback callback, boolean useDownloadListener, boolean applyWhenDone, boolean showToast) {
        SkinDownloadHandler obtainSkinHandler = obtainSkinHandler(skinEntity, callback, useDownloadListener, applyWhenDone, showToast);
        if (obtainSkinHandler != null) {
            obtainSkinHandler.setFontListener(fontDownloadListener);
        }
    }

    // Falls back to the default skin "2017" when no usable skin directory is found.
    public boolean applySkinRoot(String skinId) {
        // Returns true only when the engine accepts the path and the chosen skin was usable. An
        // empty id is rejected before anything is saved.
        if (TextUtils.isEmpty(skinId)) {
            return false;
        }
        String skinPath = null;
        boolean available;
        // For any other id, the skin's resource directory must exist and be non-empty. A skin
        // entry known to the repository must also be available, while an unknown id passes on its
        // directory alone.
        if (!TextUtils.equals("2017", skinId)) {
            String resDir = SkinPathUtil.getSkinResDir(skinId);
            available = SkinPathUtil.isNonEmptyDir(resDir);
            if (!available) {
                resDir = null;
            }
            if (!TextUtils.isEmpty(resDir)) {
                SkinEntity skinEntity = findSkin(skinId);
                if (skinEntity != null && !skinEntity.isAvailable()) {
                    resDir = null;
                    available = false;
                }
            }
            // When markUpgradeOnce returns true, the list is refreshed and skinPath stays null.
            // The default id is then stored and the engine gets a null path for this call.
            if (SkinSetup.markUpgradeOnce(BaseApplication.getInstance())) {
                getInstance().refreshSkins();
            } else {
                skinPath = resDir;
            }
            if (TextUtils.isEmpty(skinPath)) {
                SkinPrefs.setSkinCurrentId(BaseApplication.getInstance(), "2017");
                SkinSetup.resetStyleForVersion("2017");
            } else {
                SkinPrefs.setSkinCurrentId(BaseApplication.getInstance(), skinId);
            }
        } else {
            SkinPrefs.setSkinCurrentId(BaseApplication.getInstance(), "2017");
            if (SkinSetup.markUpgradeOnce(BaseApplication.getInstance())) {
                getInstance().refreshSkins();
            }
            available = true;
        }
        // The engine gets null for the default skin. The result is also false whenever the
        // requested skin was unusable.
        return SkinEngine.getInstances().setSkinRootPath(BaseApplication.getInstance(), skinPath, true) && available;
    }

    public void deleteSkin(SkinEntity skinEntity, Activity activity, SkinDeleteTask.Callback2 callback2) {
        // A null entity does nothing. Otherwise deletion runs as a task on a plugin handler
        // created for the entity.
        if (skinEntity != null) {
            new SkinDeleteTask(activity, (PluginItem) PluginManager.getInstance().createHandler(skinEntity), callback2).execute();
        }
    }

    public boolean downloadSkin(final SkinEntity skinEntity, Activity activity, SkinSwitchListener skinSwitchListener) {
        // Returns false on every path, so the outcome reaches the caller only through the switch
        // listener. An unavailable skin shows a message only when skinCallback is set.
        if (skinEntity != null) {
            if (!skinEntity.isAvailable()) {
                SkinCallback callback = this.skinCallback;
                if (callback == null) {
                    return false;
                }
                callback.showMessage(BaseApplication.getInstance().getResources().getString(R.string.J));
                return false;
            }
            if (skinSwitchListener == null) {
                // With no listener given, selecting the skin applies its resource root through
                // applySkinRoot and logs any exception, and cancelling does nothing.
                skinSwitchListener = new SkinSwitchListener() {
                    @Override
                    public void onSkinSelected(String skinId) {
                        try {
                            SkinManager.this.applySkinRoot(skinEntity.getId());
                        } catch (Exception e) {
                            Log.printErrStackTrace(SkinManager.TAG, e, null, null);
                        }
                    }

                    @Override
                    public void onSkinCancelled(String skinId) {
                    }
                };
            }
            new SkinSwitchTask(activity, skinSwitchListener).execute(skinEntity.getId(), BaseApplication.getInstance());
            return false;
        }
        return false;
    }

    @Override
    public void doRelease() {
        // Only when this channel check passes does it cancel every download handler, under the
        // instance lock. Exceptions are logged and the handlers stay in the map.
        if (ChannelChecker.isHonorOrHuawei()) {
            synchronized (this) {
                try {
                    if (this.handlersById != null) {
                        for (Map.Entry<String, SkinDownloadHandler> entry : this.handlersById.entrySet()) {
                            entry.getValue().cancel();
                        }
                    }
                } catch (Exception e) {
                    Log.printErrStackTrace(TAG, e, null, null);
                }
            }
        }
    }

    public String getSkinStatus(SkinEntity skinEntity) {
        // Requires a handler already registered for the skin's id (see obtainSkinHandler). The
        // result is the numeric download state, as a string.
        return String.valueOf(getSkinHandler(skinEntity.getId()).getDownloadState().getValue());
    }

    /**
     * Shares the instance lock with obtainSkinHandler, so a lookup never overlaps the creation of
     * a handler. An empty id returns null.
     */
    public synchronized SkinDownloadHandler getSkinHandler(String skinId) {
        Log.i(TAG, "getSkinDownloadManager");
        if (TextUtils.isEmpty(skinId)) {
            return null;
        }
        return this.handlersById.get(skinId);
    }

    /**
     * Keeps one handler per skin id, so the callback and flags from the first call stay fixed.
     * Later calls only replace the stored skinCallback. When useDownloadListener is true, a SkinDownloadListener
     * built from applyWhenDone and showToast is used instead of the callback.
     */
    public final synchronized SkinDownloadHandler obtainSkinHandler(SkinEntity skinEntity, SkinCallback callback, boolean useDownloadListener, boolean applyWhenDone, boolean showToast) {
        Log.i(TAG, "obtainSkinPluginHandler");
        if (skinEntity == null) {
            return null;
        }
        // Updated even when a handler already exists, so downloadSkin's messages go to the most
        // recent caller.
        this.skinCallback = callback;
        String id = skinEntity.getId();
        SkinDownloadHandler skinDownloadHandler = this.handlersById.get(id);
        if (skinDownloadHandler == null) {
            skinDownloadHandler = new SkinDownloadHandler(BaseApplication.getInstance(), skinEntity);
            if (useDownloadListener) {
                skinDownloadHandler.setDownloadListener(new SkinDownloadListener(applyWhenDone, showToast));
            } else {
                skinDownloadHandler.setSkinCallback(callback);
            }
            this.handlersById.put(id, skinDownloadHandler);
        }
        return skinDownloadHandler;
    }

    public void pauseSkinDownload(String skinId) {
        SkinDownloadHandler skinHandler = getSkinHandler(skinId);
        if (skinHandler != null) {
            skinHandler.pause();
        }
    }

    public void resumeSkinDownload(String skinId) {
        SkinDownloadHandler skinHandler = getSkinHandler(skinId);
        if (skinHandler != null) {
            skinHandler.resume();
        }
    }

    public synchronized void querySkinEnableByNet(Context context) {
        HashMap hashMap = new HashMap();
        List arrayList = new ArrayList();
        HashMap hashMap2 = new HashMap();
        List<SkinEntity> skinList = this.skinRepository.getSkinList();
        if (skinList != null && skinList.size() != 0) {
            List arrayList2 = new ArrayList();
            Iterator<SkinEntity> it = skinList.iterator();
            while (it.hasNext()) {
                SkinEntity skinEntity = it.next();
                arrayList2.add(skinEntity.getId());
                hashMap.put(skinEntity.getId(), skinEntity.getName());
                int type = skinEntity.getStatus();
                if (type == 6 || type == 8) {
                    arrayList.add(skinEntity.getId());
                    hashMap2.put(skinEntity.getId(), skinEntity.getVersionName());
                }
            }
            if (arrayList2.size() == 0) {
                return;
            }
            return;
        }
    }

    public void registerSkinActivity(Activity activity) {
        // Null activities and activities already registered are skipped, so each activity gets one
        // processer.
        if (activity != null && !this.activityProcessers.containsKey(activity)) {
            SkinnableActivityProcesser processer = new SkinnableActivityProcesser(activity, null);
            this.activityProcessers.put(activity, processer);
        }
    }

    public void release(Activity activity) {
        // Destroys the activity's processer and removes it from the map so the activity is no
        // longer held. Unregistered activities are ignored.
        SkinnableActivityProcesser processer = this.activityProcessers.get(activity);
        if (processer != null) {
            processer.destory();
            this.activityProcessers.remove(activity);
        }
    }

    public void prepareSkin(SkinEntity skinEntity, FontDownloadListener fontDownloadListener, SkinCallback callback) {
        // Passes the callback through, with no SkinDownloadListener and both other flags off.
        prepareSkinWithFlags(skinEntity, fontDownloadListener, callback, false, false, false);
    }

    public SkinEntity findSkin(String skinId) {
        return this.skinRepository.findSkin(skinId);
    }

    public List<SkinEntity> getSkinList() {
        return this.skinRepository.getSkinList();
    }

    public void addSkinStateListener(SkinListCallback skinStateListener) {
        this.skinRepository.addListener(skinStateListener);
    }

    public void refreshSkins() {
        this.skinRepository.refresh();
    }

    public void unloadSkin(SkinEntity skinEntity) {
        PluginManager.getInstance().getOrCreateHandler(skinEntity);
    }

    public void updateSkinPath(String skinId, String path) {
        // Saved through the repository, keyed by skin id.
        this.skinRepository.saveSkinPath(skinId, path);
    }
}
