/*
 * Registers the global utility startups. configStartup also calls UtilityInitializer.init
 * directly, so that setup happens while the category is being added to the builder, before any
 * startup node runs.
 */
package com.qq.reader.startup.category;

import com.qq.reader.startup.node.utils.ARouterStartup;
import com.qq.reader.startup.node.utils.BinderPoolStartup;
import com.qq.reader.startup.node.utils.CrashProtectStartup;
import com.qq.reader.startup.node.utils.RxJavaPluginsStartup;
import com.qq.reader.startup.node.utils.SysDeviceUtilStartup;
import com.qq.reader.startup.node.utils.XLogStartup;

import utility.UtilityInitializer;

/**
 * descrp: 全局工具类启动项
 */
public class UtilityStartupCategory extends StartupCategory{

    @Override
    public void configStartup() {
        addStartup(new CrashProtectStartup());
        //工具类初始化
        UtilityInitializer.init(context);
        // Every startup from here on is registered after UtilityInitializer.init has already run
        // synchronously.
        addStartup(new ARouterStartup());
        addStartup(new SysDeviceUtilStartup());
        addStartup(new RxJavaPluginsStartup());
        addStartup(new XLogStartup());
        addStartup(new BinderPoolStartup());
    }
}
