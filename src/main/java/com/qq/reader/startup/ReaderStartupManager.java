/*
 * Singleton that builds the app's startup graphs and reads the remote switch that gates them.
 * create assembles the full set of startup categories, while createByAgreeProtocol assembles only
 * the group that runs after the protocol is accepted. Both map the debugger flag to a logger level
 * and return a StartupCategoryManager, and nothing runs until the caller invokes start() on it.
 * isOpen reads the on/off switch from ConfigManager.
 */
package com.qq.reader.startup;

import android.content.Context;

import com.qq.reader.core.config.ConfigManager;
import com.qq.reader.startup.category.AgreeProtocolStartupCategory;
import com.qq.reader.startup.category.BusinessCategory;
import com.qq.reader.startup.category.ConfigStartupCategory;
import com.qq.reader.startup.category.OppoCategory;
import com.qq.reader.startup.category.StartupCategoryManager;
import com.qq.reader.startup.category.StatCategory;
import com.qq.reader.startup.category.UtilityStartupCategory;
import com.rousetime.android_startup.model.LoggerLevel;
import com.rousetime.android_startup.model.StartupConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class ReaderStartupManager {
    /**
     * volatile is required for the double-checked locking in getInstance, so that another thread
     * never sees a reference to an instance that is not yet fully constructed.
     */
    private static volatile ReaderStartupManager instance;

    public static ReaderStartupManager getInstance(){
        if (instance == null){
            synchronized (ReaderStartupManager.class){
                if (instance == null){
                    instance = new ReaderStartupManager();
                }
            }
        }
        return instance;
    }

    /**
     * Each category registers its startups on the shared builder at the moment it is added, in
     * this order. The library then runs them according to the dependencies the nodes declare, so
     * this order alone does not fix the run order.
     */
    public StartupCategoryManager create(Context context,boolean debugger){
        final LoggerLevel level = debugger ? LoggerLevel.DEBUG : LoggerLevel.NONE;
        return new StartupCategoryManager.Builder(context)
                .setConfig(new StartupConfig.Builder()
                        .setLoggerLevel(level)
                        .build()
        ).addCategory(new UtilityStartupCategory())
                .addCategory(new OppoCategory())
                .addCategory(new ConfigStartupCategory())
                .addCategory(new StatCategory())
                .addCategory(new BusinessCategory())
                .build();
    }

    public StartupCategoryManager createByAgreeProtocol(Context context,boolean debugger){
        final LoggerLevel level = debugger ? LoggerLevel.DEBUG : LoggerLevel.NONE;
        return new StartupCategoryManager.Builder(context)
        .setConfig(new StartupConfig.Builder()
                .setLoggerLevel(level)
                .build()
        )
                .addCategory(new AgreeProtocolStartupCategory())
                .build();
    }
    /**
     * Returns true only when the config key startupSwitch holds a JSON object whose isOpen is
     * true. A missing key or a missing isOpen field gives false, and so does a value that is
     * neither a boolean nor the string true/false, because getBoolean throws and the catch falls
     * through.
     */
    public boolean isOpen(){
        JSONObject jsonObject = null;
        try {
            jsonObject = ConfigManager.getInstance().getJsonObject("startupSwitch", null);
            if(jsonObject != null){
                return jsonObject.getBoolean("isOpen");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
