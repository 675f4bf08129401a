package com.qq.reader.startup.category;

import com.qq.reader.startup.node.utils.KoomStartup;
import com.qq.reader.startup.node.utils.LeakCanaryStartup;
import com.qq.reader.startup.node.utils.StethoUtilStartup;

/**
 * descrp: 监控类启动项
 */
public class StatCategory extends StartupCategory {

    @Override
    public void configStartup() {
        addStartup(new KoomStartup());
        addStartup(new LeakCanaryStartup());
        addStartup(new StethoUtilStartup());
    }
}
