package com.qq.reader.common.login.wxapi;

import android.graphics.Bitmap;

import com.qq.reader.core.BaseApplication;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The app's WeChat link: shares a web page (title, summary, thumbnail) to a chat or to Moments
 * through the installed WeChat.
 */
public class WXApiManager {
    /**
     * The app's WeChat app id is issued to the product and is not part of its sources; none is
     * made up here, so WeChat refuses the app's requests.
     */
    private static final String APP_ID = "";

    private static volatile WXApiManager instance;
    private final IWXAPI api;

    private WXApiManager() {
        api = WXAPIFactory.createWXAPI(BaseApplication.getInstance(), APP_ID, true);
        api.registerApp(APP_ID);
    }

    public static WXApiManager getInstance() {
        if (instance == null) {
            synchronized (WXApiManager.class) {
                if (instance == null) {
                    instance = new WXApiManager();
                }
            }
        }
        return instance;
    }

    /** Registers the app with the installed WeChat again (at each start, as it may have been updated). */
    public boolean registerApp() {
        return api.registerApp(APP_ID);
    }

    public boolean isWXAppInstalled() {
        return api.isWXAppInstalled();
    }

    /** Whether the installed WeChat can share to Moments. */
    public boolean isWXAppSupportAPI() {
        return api.getWXAppSupportAPI() >= Build.TIMELINE_SUPPORTED_SDK_INT;
    }

    /** Sends a request (e.g. a login authorisation) to the installed WeChat. */
    public boolean sendReq(BaseReq req) {
        return api.sendReq(req);
    }

    public boolean shareToSession(String title, Bitmap thumb, String description, String url) {
        return share(SendMessageToWX.Req.WXSceneSession, title, thumb, description, url);
    }

    public boolean shareToTimeline(String title, Bitmap thumb, String description, String url) {
        return share(SendMessageToWX.Req.WXSceneTimeline, title, thumb, description, url);
    }

    private boolean share(int scene, String title, Bitmap thumb, String description, String url) {
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = url;
        WXMediaMessage message = new WXMediaMessage(page);
        message.title = title;
        message.description = description;
        if (thumb != null) {
            message.setThumbImage(thumb);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        req.scene = scene;
        return api.sendReq(req);
    }
}
