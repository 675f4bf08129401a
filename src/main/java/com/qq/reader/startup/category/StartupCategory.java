package com.qq.reader.startup.category;

import android.content.Context;

import com.rousetime.android_startup.AndroidStartup;
import com.rousetime.android_startup.StartupManager;

/**
 * descrp: 启动项分类基类
 * A category registers its startups with the builder shared by all categories as soon as
 * StartupCategoryManager adds it.
 */
public abstract class StartupCategory {

    protected Context context;
    private StartupManager.Builder startupBuilder;

    public void init(Context context, StartupManager.Builder startupBuilder) {
        this.context = context;
        this.startupBuilder = startupBuilder;
        configStartup();
    }

    public abstract void configStartup();

    public void addStartup(AndroidStartup<?> startup) {
        startupBuilder.addStartup(startup);
    }
}
