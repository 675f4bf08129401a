/*
 * Looks up cross-module services by route path through router.Router and casts each result to the
 * expected interface. Each getter builds its path and calls navigation, so if the path resolves to
 * a service of another type, the cast throws ClassCastException where it happens.
 */
package com.qq.reader;

import com.qq.reader.adv.IAdvService;
import com.qq.reader.service.plugin.ISkinService;

import audio.player2.AudioPlayer;
import audio.player2.ReportTimeService;
import audio.player2.TtsPlayer;

/**
 * 这里用于获取二方库跨模块调用的类
 */
public class ServiceRouter {
    /**
     * 获取听书播放器
     */
    public static AudioPlayer getAudioBookPlayerService(){
        return (AudioPlayer)getRouterService("/audioBookModule/player/service");
    }

    /**
     * 获取听书浮窗
     */
    public static TtsPlayer getAudioBookFloatWindowService(){
        return (TtsPlayer) getRouterService("/audioBookModule/player/floatwindows");
    }

    public static ReportTimeService getAudioBookReportTimeService(){
        return (ReportTimeService) getRouterService("/audioBookModule/player/reporttime/");
    }

    /**
     * 按路由路径获取服务对象
     * @param name 路由路径
     */
    public static Object getRouterService(String name){
        // Returns Object without a cast, so the caller must cast it to the type it expects.
        return router.Router.getInstance().build(name).navigation();
    }

    public static IAdvService getAdvService(){
        // Same lookup as getRouterService, except that the cast is done here.
        return (IAdvService)router.Router.getInstance().build("/adv/service/manager").navigation();
    }

    public static ISkinService getSkinService() {
        return (ISkinService) router.Router.getInstance().build("/plugin/skin/service").navigation();
    }
}
