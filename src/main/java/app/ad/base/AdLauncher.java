/*
 * Abstract contract for ad launchers that load and show an ad for an activity, sharing a source
 * key read from AppFlags when the class loads.
 */
package app.ad.base;

import android.app.Activity;

import appconfig.AppFlags;

public abstract class AdLauncher {
    public static final String adSourceKey = AppFlags.instance.sourceKey;
    public abstract void showAd(Activity activity, int adCode,String chapter,String chapterCode,String adPositionKey,String adCodeSetting);
    public abstract   void  loadAd(Activity activity, int adCode,String chapter,String chapterCode,String adPositionKey,String adCodeSetting);
}
