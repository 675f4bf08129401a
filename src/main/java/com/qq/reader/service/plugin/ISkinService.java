package com.qq.reader.service.plugin;

import android.app.Activity;
import android.content.Context;

import component.ComponentInitializer;

/**
 * The skin module's service to the others (implementation: vi.SkinService).
 */
public interface ISkinService extends ComponentInitializer {
    String getCurrentSkinId();

    boolean isExistSkin(String skinId);

    void querySkinEnableByNet(Context context);

    void registerSkinActivity(Activity activity);

    void release(Activity activity);
}
