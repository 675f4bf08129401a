/*
 * Initialises Glide with a builder whose only change is the app's connectivity monitor factory, so
 * Glide's connectivity events come from the app's own network-state callbacks.
 */
package com.qq.reader.common.net;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

public class GlideInitializer {
    public static void initGlide(Context context) {
        GlideBuilder builder = new GlideBuilder();
        builder.setConnectivityMonitorFactory(new ConnectivityMonitorFactory());
        Glide.init(context, builder);
    }
}
