/*
 * Skin service registered for route lookup. getCurrentSkinId reads the saved preference, the other
 * methods pass straight through to the SkinManager singleton, and init does nothing. isExistSkin
 * checks only whether the repository has an entry for the id.
 */
package vi;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.service.plugin.ISkinService;

import app.skin.SkinPrefs;

@Route(name = "SkinService", path = "/plugin/skin/service")
public class SkinService implements ISkinService {
    @Override
    public String getCurrentSkinId() {
        return SkinPrefs.getSkinCurrentId(BaseApplication.getInstance());
    }

    @Override
    public void init(Context context) {
    }

    @Override
    public boolean isExistSkin(String str) {
        return SkinManager.getInstance().findSkin(str) != null;
    }

    @Override
    public void querySkinEnableByNet(Context context) {
        SkinManager.getInstance().querySkinEnableByNet(context);
    }

    @Override
    public void registerSkinActivity(Activity activity) {
        SkinManager.getInstance().registerSkinActivity(activity);
    }

    @Override
    public void release(Activity activity) {
        SkinManager.getInstance().release(activity);
    }
}
