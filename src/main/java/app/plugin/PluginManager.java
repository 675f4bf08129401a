/*
 * Keeps one process-wide registry of plugin handlers keyed by plugin id, with the singleton built
 * lazily under double-checked locking. Handlers come from a PluginHandlerFactory created on first
 * need: getOrCreateHandler reuses a stored handler and refreshes its FontInfo, while createHandler
 * always asks the factory and replaces the entry. A null from the factory removes the id.
 * doRelease notifies every handler, empties the map and drops the singleton so the next
 * getInstance builds a new one.
 */
package app.plugin;

import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import factory.PluginHandlerFactory;
import plugininfo.FontInfo;
import manager.BaseManager;
import plugin.BasePluginHandler;

/**
 * 插件统一管理
 */
public class PluginManager extends BaseManager {
    /**
     * volatile lets the unlocked null check in getInstance see a fully built instance.
     */
    public static volatile PluginManager instance;
    public final Map<String, BasePluginHandler> plugins = new ConcurrentHashMap();
    public PluginHandlerFactory loader;

    public static PluginManager getInstance() {
        if (instance == null) {
            synchronized (PluginManager.class) {
                if (instance == null) {
                    instance = new PluginManager();
                }
            }
        }
        return instance;
    }

    public BasePluginHandler getPluginHandler(String pluginId) {
        if (pluginId != null && plugins.containsKey(pluginId)) {
            return plugins.get(pluginId);
        }
        return null;
    }

    /**
     * An existing handler just gets the new FontInfo; the factory is asked only for ids with no
     * entry.
     */
    public BasePluginHandler getOrCreateHandler(FontInfo fontInfo) {
        String pluginId = fontInfo.getPluginId();
        if (plugins.containsKey(pluginId) && plugins.get(pluginId) != null) {
            BasePluginHandler handler = plugins.get(pluginId);
            if (handler != null) {
                handler.setPluginInfo(fontInfo);
            }
            return plugins.get(pluginId);
        }
        if (loader == null) {
            loader = new PluginHandlerFactory();
        }
        BasePluginHandler handler = loader.createHandler(fontInfo);
        Log.i("PluginHandlerManager", "pluginId = " + pluginId);
        // ConcurrentHashMap cannot hold null values, so a failed creation removes any old entry
        // instead of storing null.
        if (handler == null) {
            plugins.remove(pluginId);
        } else {
            plugins.put(pluginId, handler);
        }
        return handler;
    }

    /**
     * Unlike getOrCreateHandler, always builds a new handler and overwrites whatever the map held
     * for this id.
     */
    public BasePluginHandler createHandler(FontInfo fontInfo) {
        String pluginId = fontInfo.getPluginId();

        if (loader == null) {
            loader = new PluginHandlerFactory();
        }
        BasePluginHandler handler = loader.createHandler(fontInfo);
        Log.i("PluginHandlerManager", "pluginId = " + pluginId);
        if (handler == null) {
            plugins.remove(pluginId);
        } else {
            plugins.put(pluginId, handler);
        }
        return handler;
    }

    /**
     * 关闭 PluginHandlerManager，删除当前对象
     */
    @Override
    public void doRelease() {
        // Uses the same class lock as getInstance, so a concurrent getInstance waits until the
        // instance is cleared.
        synchronized (PluginManager.class) {
            release();
            instance = null;
        }
    }

    public void release() {
        for (Map.Entry<String, BasePluginHandler> stringBaseEnvironmentHandlerEntry : plugins.entrySet()) {
            BasePluginHandler handler = stringBaseEnvironmentHandlerEntry.getValue();
            if (handler != null) {
                FontInfo info = handler.getPluginInfo();
                // Handlers whose FontInfo status is 2 are marked not installed before
                // onSyncFinished runs.
                if (info != null && info.getStatus() == 2) {
                    handler.markNotInstalled();
                }
                handler.onSyncFinished();
            }
        }
        plugins.clear();
    }

    /**
     * Returns the live map, so callers see and can change the registry itself.
     */
    public Map<String, BasePluginHandler> getPluginMap() {
        return plugins;
    }
}
