/*
 * Opens VIP purchase pages through the router. Caller values such as from, save, book id and
 * chapter id go into a Bundle, and the built route is handed to applyJumpParameter, which adds
 * flags and an optional URL and then starts navigation. Shared use goes through the single object
 * held by InstanceHolder.
 */
package com.qq.reader.common.utils;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.qq.reader.qurl.JumpActivityParameter;

import route.RouteBuilder;
import router.Router;

public class VipJumpHelper {

    public void jumpToMelsaZa(Activity activity, JumpActivityParameter jumpActivityParameter) {
        applyJumpParameter(Router.getInstance().build("/profilemodule/melsaZaNew"), activity, jumpActivityParameter);
    }

    /**
     * Opens the same full VIP page as jumpToMelsaZa, with the from value added to the route
     * extras.
     */
    public void jumpToMelsaZaFrom(Activity activity, JumpActivityParameter jumpActivityParameter, String from) {
        Bundle bundle = new Bundle();
        bundle.putString("from", from);
        RouteBuilder routeBuilder = Router.getInstance().build("/profilemodule/melsaZaNew");
        routeBuilder.with(bundle);
        applyJumpParameter(routeBuilder, activity, jumpActivityParameter);
    }

    public void jumpToHalfScreenVip(Activity activity, JumpActivityParameter jumpActivityParameter,
                                    String from, double save) {
        Bundle bundle = new Bundle();
        bundle.putString("from", from);
        bundle.putDouble("save", save);

        RouteBuilder routeBuilder = Router.getInstance().build("/profilemodule/melsaZaHalfScreen").with(bundle);
        applyJumpParameter(routeBuilder, activity, jumpActivityParameter);
    }

    public void jumpToVipWithBook(Activity activity, JumpActivityParameter jumpActivityParameter,
                                  String from, double save, String bid, String cid) {
        // Always opens the half-screen page, because isUseNewVip is fixed to false.
        jumpToVipWithBookAndType(activity, jumpActivityParameter, from, save, bid,
                cid, false);
    }

    public void jumpToVipWithBookAndType(Activity activity,
                                         JumpActivityParameter jumpActivityParameter, String from,
                                         double save, String bid, String cid,
                                         boolean isUseNewVip) {
        Bundle bundle = new Bundle();
        bundle.putString("from", from);
        bundle.putDouble("save", save);
        bundle.putString("bid", bid);
        bundle.putString("chapterId", cid);

        // true selects the full melsaZaNew page and false the half-screen page. Both receive the
        // same bundle keys, with cid stored under chapterId.
        String page = isUseNewVip ? "/profilemodule/melsaZaNew" : "/profilemodule/melsaZaHalfScreen";
        RouteBuilder routeBuilder = Router.getInstance().build(page).with(bundle);
        applyJumpParameter(routeBuilder, activity, jumpActivityParameter);
    }

    public static void applyJumpParameter(RouteBuilder routeBuilder, Activity activity,
                                    JumpActivityParameter jumpActivityParameter) {
        // A null parameter is replaced by a default instance, so the flags and target id then come
        // from its defaults.
        if (jumpActivityParameter == null) {
            jumpActivityParameter = new JumpActivityParameter();
        }
        routeBuilder.withFlags(jumpActivityParameter.getType());
        // The URL extra is added only for a non-empty URL.
        if (!TextUtils.isEmpty(jumpActivityParameter.getUrl())) {
            routeBuilder.withString("URL_DATA_QURL", jumpActivityParameter.getUrl());
        }

        // A target id of -1 means none. Any other value uses the two-argument navigation overload
        // with that id; -1 uses plain navigation.
        if (jumpActivityParameter.getTargetId() != -1) {
            routeBuilder.navigation(activity, jumpActivityParameter.getTargetId());
        } else {
            routeBuilder.navigation(activity);
        }
    }

    public static VipJumpHelper getInstance() {
        return VipJumpHelper.InstanceHolder.getInstance();
    }

    public static class InstanceHolder {
        /**
         * The JVM creates INSTANCE when InstanceHolder is first used, so getInstance returns one
         * shared object without locking.
         */
        public static final VipJumpHelper INSTANCE = new VipJumpHelper();

        public static VipJumpHelper getInstance() {
            return InstanceHolder.INSTANCE;
        }
    }

}
