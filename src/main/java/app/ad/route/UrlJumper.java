/*
 * Sends a URL down one of two jump paths: null or empty URLs are ignored, URLs with the special
 * router prefix go to UriJumpHelper.openUri without param, and all others go to UrlRouter.route.
 */
package app.ad.route;

import android.app.Activity;
import android.text.TextUtils;

import com.qq.reader.UriJumpHelper;
import com.qq.reader.qurl.JumpActivityParameter;

/**
 * URL跳转入口
 */
public class UrlJumper {

    /**
     * 页面路由跳转
     */
    public static void jump(Activity activity, String url, JumpActivityParameter param) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if(url.startsWith("routerqqreader")){
            UriJumpHelper.openUri(activity,url);
            return;
        }
        UrlRouter.route(activity, url, param);
    }

    public static void registerCallback(JumpCallback callback){
        UrlRouter.registerCallback(callback);
    }

}
