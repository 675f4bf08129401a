/*
 * Registers only OppoSDKStartup with the shared startup builder.
 */
package com.qq.reader.startup.category;

import com.qq.reader.startup.node.oppo.OppoSDKStartup;

/**
 * descrp: OPPO SDK启动项
 */
public class OppoCategory extends StartupCategory {

    @Override
    public void configStartup() {
        addStartup(new OppoSDKStartup());
    }
}
