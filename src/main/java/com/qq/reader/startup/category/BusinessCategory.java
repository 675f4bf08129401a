/*
 * Registers six business startups with the shared builder, in this order: debug routing, cloud
 * config, module, shadow, TalmeRo and AD. Each is added through addStartup when init calls
 * configStartup.
 */
package com.qq.reader.startup.category;

import com.qq.reader.startup.node.business.ADStartup;
import com.qq.reader.startup.node.business.ModuleStartup;
import com.qq.reader.startup.node.business.ShadowStartup;
import com.qq.reader.startup.node.business.TalmeRoStartup;
import com.qq.reader.startup.node.config.CloudConfigStartup;
import com.qq.reader.startup.node.utils.DebugRoutingStartup;

/**
 * descrp: 业务类启动项
 */
public class BusinessCategory extends StartupCategory {

    @Override
    public void configStartup() {
        addStartup(new DebugRoutingStartup());
        addStartup(new CloudConfigStartup());
        addStartup(new ModuleStartup());
        addStartup(new ShadowStartup());
        addStartup(new TalmeRoStartup());
        addStartup(new ADStartup());
    }
}
