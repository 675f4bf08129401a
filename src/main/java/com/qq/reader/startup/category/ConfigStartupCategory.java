/*
 * Registers the network, flavor and business configuration startups. ReaderStartupManager.create
 * adds this category third, after the utility and OppoCategory groups.
 */
package com.qq.reader.startup.category;

import com.qq.reader.startup.node.config.BusinessConfigStartup;
import com.qq.reader.startup.node.config.FlavorConfigStartup;
import com.qq.reader.startup.node.config.NetworkConfigStartup;

/**
 * descrp: 配置类启动项
 */
public class ConfigStartupCategory extends StartupCategory {

    @Override
    public void configStartup() {
        addStartup(new NetworkConfigStartup());
        addStartup(new FlavorConfigStartup());
        addStartup(new BusinessConfigStartup());
    }
}
