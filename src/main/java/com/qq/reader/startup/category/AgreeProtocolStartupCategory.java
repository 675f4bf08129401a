/*
 * Registers the startups for the group built by ReaderStartupManager.createByAgreeProtocol.
 * Registration order is not the run order by itself. BeaconStartup and PushStartup depend on
 * StatStartup, and BeaconStartup and LogicStartup depend on LoginStartup, so the library schedules
 * each one after the nodes it names.
 */
package com.qq.reader.startup.category;

import com.qq.reader.startup.node.agreeprotocol.BeaconStartup;
import com.qq.reader.startup.node.agreeprotocol.GlideStartup;
import com.qq.reader.startup.node.agreeprotocol.LogicStartup;
import com.qq.reader.startup.node.agreeprotocol.LoginStartup;
import com.qq.reader.startup.node.agreeprotocol.NetUtilsStartup;
import com.qq.reader.startup.node.agreeprotocol.OppoVipStartup;
import com.qq.reader.startup.node.agreeprotocol.PushStartup;
import com.qq.reader.startup.node.agreeprotocol.StatStartup;
import com.qq.reader.startup.node.agreeprotocol.TXCSDKStartUp;
import com.qq.reader.startup.node.utils.CrashStartup;

/**
 * descrp: 用户同意协议后的启动项
 */
public class AgreeProtocolStartupCategory extends StartupCategory{

    @Override
    public void configStartup() {
        // OppoVipStartup does its SDK setup only when the user is not a privacy visitor; see its
        // callCreateOnAllowPrivacy.
        addStartup(new OppoVipStartup());
        addStartup(new StatStartup());
        addStartup(new LoginStartup());
        addStartup(new BeaconStartup());
        addStartup(new NetUtilsStartup());
        //业务模块初始化
        addStartup(new LogicStartup());
        addStartup(new PushStartup());
        addStartup(new GlideStartup());
        addStartup(new CrashStartup());
        addStartup(new TXCSDKStartUp());
    }
}
