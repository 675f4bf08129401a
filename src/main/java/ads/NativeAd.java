/*
 * Callers report impressions and clicks by passing the shown view to onAdShow and onAdClick. Icon
 * addresses come through the nested IconFile type.
 */
package ads;

import android.view.View;

import java.util.List;

/**
 * 原生广告（积分墙的应用广告）：标题、描述、图标文件，展示与点击上报，打开已安装的应用
 */
public interface NativeAd {
    String getTitle();

    String getDesc();

    /**
     * 图标文件；没有时为 null 或空表
     */
    List<? extends IconFile> getIconFiles();

    void onAdShow(View view);

    void onAdClick(View view);

    void launchApp();

    interface IconFile {
        String getUrl();
    }
}
