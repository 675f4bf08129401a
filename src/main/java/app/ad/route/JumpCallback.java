/*
 * Callback that UrlJumper.registerCallback hands to UrlRouter, receiving a context, id and raw
 * parameter map.
 */
package app.ad.route;

import android.content.Context;

import java.util.Map;

/**
 * 路由跳转回调
 */
public interface JumpCallback {
    void onJump(Context context, int id, Map params);
}
