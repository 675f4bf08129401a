/*
 * Registers the LeakCanary startup and then the Stetho startup with the shared startup builder.
 */
package com.qq.reader.startup.category;

import com.qq.reader.startup.node.utils.LeakCanaryStartup;
import com.qq.reader.startup.node.utils.StethoUtilStartup;

/**
 * descrp: 监控调试类启动项
 */
public class StatCategory extends StartupCategory {

    @Override
    public void configStartup() {
        addStartup(new LeakCanaryStartup());
        addStartup(new StethoUtilStartup());
    }
}
