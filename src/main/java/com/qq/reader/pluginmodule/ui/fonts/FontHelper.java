/*
 * Static helpers for the font list. They build the entry that stands for the system font and
 * filter out fonts that may not be picked. They also restore the name of the font in use from the
 * plugin store on a background task, and test an id against the system font id.
 */
package com.qq.reader.pluginmodule.ui.fonts;

import android.text.TextUtils;

import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ReaderDBTask;
import com.qq.reader.pluginmodule.R;
import com.tencent.mars.xlog.Log;

import app.plugin.repo.PluginRepository;

import plugininfo.FontInfo;

import app.display.ResourceUtils;

public class FontHelper {

    /**
     * 默认的字体, 使用这个字体表示使用系统默认字体
     */
    public static FontInfo createSystemFont() {
        FontInfo fontInfo = new FontInfo(CommonConfig.SystemFont, "2", CommonConfig.SystemFontStr,
                "android_system_font", "", ResourceUtils.getString5(R.string.system_font_name), "", CommonConfig.SystemFontImage, "0", "",
                "1", "android_system_font", "android_system_font", 0, "", 0);
        fontInfo.setStatus(6);
        return fontInfo;
    }

    public static boolean isSelectableFont(FontInfo fontInfo) {
        // Two fixed names, compared ignoring case, are excluded; every other name is selectable.
        return !(fontInfo.getName()
                .equalsIgnoreCase("方正静蕾体") || fontInfo.getName().equalsIgnoreCase("方正喵呜体"));
    }

    public static void initUsedFont() {
        String userFontId = CommonConfig.getFontUsedId();
        // The cached id is updated even when it is empty, so a cleared setting also clears the
        // cache before the early return.
        CommonConfig.mUsedFontId = userFontId;
        if(userFontId == null || userFontId.length() <= 0) {
            return;
        }
        TaskScheduler.getInstance().addTask(new ReaderDBTask() {

            @Override
            public void run() {
                try{
                    Log.d("UserFont", "loadUserFontPluginFileName");
                    // This reads the shared field at the time the task runs, not the local read
                    // above, so a change made before the task runs decides which plugin is looked
                    // up.
                    FontInfo fontInfo = PluginRepository.getInstance().getPlugin(CommonConfig.mUsedFontId);
                    String functionName = fontInfo == null ? null : fontInfo.getName();
                    // A missing plugin and an empty name both store an empty file name, so the
                    // name of an earlier font is not kept.
                    if (!TextUtils.isEmpty(functionName)) {
                        CommonConfig.setFontUsedPluginFileName(functionName);
                    } else {
                        CommonConfig.setFontUsedPluginFileName("");
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    public static boolean isSystemFont(String fontID) {
        if (TextUtils.equals(fontID, CommonConfig.SystemFont)) {
            return true;
        }
        return false;
    }
}
