/*
 * Thin wrappers over the Router singleton. One looks up the ad service by its route path; the
 * others build a route and navigate from an activity, passing either a bundle or a request code.
 */
package com.qq.reader.common.utils;

import android.app.Activity;
import android.os.Bundle;

import com.qq.reader.adv.IAdvService;

import router.Router;

/**
 * 路由和服务工具类
 */
public class RouteUtils {

    /**
     * 获取广告服务
     */
    public static IAdvService getAdvService() {
        return (IAdvService) Router.getInstance().build("/adv/service/manager").navigation();
    }

    /**
     * 打开路由
     */
    public static Object openRoute(Activity activity, String path, Bundle bundle) {
        return Router.getInstance().build(path).with(bundle).navigation(activity);
    }

    /**
     * 打开路由（带返回码）
     */
    public static void openRouteForResult(Activity activity, int requestCode, String path) {
        Router.getInstance().build(path).navigation(activity, requestCode);
    }
}
