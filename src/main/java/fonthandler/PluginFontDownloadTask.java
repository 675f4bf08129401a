package fonthandler;

import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.qq.reader.common.utils.FontUtils;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.pluginmodule.ui.fonts.FontHelper;

import java.io.File;

import app.plugin.PluginStateListener;
import plugininfo.FontInfo;
import pluginhandler.PluginHandler;

/**
 * A reading font: its file is PlugIn/TxtStyle/<id>.ttf, where the reader looks for the chosen
 * font. The system font is always installed. A font delivered in the FTF format cannot be used.
 * The steps of its download go out as local broadcasts (ACTION_FONT_EVENT): 6106 started,
 * 6108 finished, 6109 failed.
 */
public class PluginFontDownloadTask extends PluginHandler {
    public static final String ACTION_FONT_EVENT = "com.qq.reader.plugin.FONT_EVENT";
    public static final String EXTRA_EVENT = "event";
    public static final String EXTRA_FONT_ID = "fontId";
    private boolean ftfFormat;

    public PluginFontDownloadTask(FontInfo pluginInfo, PluginStateListener dataStore) {
        super(pluginInfo, dataStore);
    }

    @Override
    public boolean isInstalled() {
        return FontHelper.isSystemFont(pluginInfo.getId()) || super.isInstalled();
    }

    @Override
    public String getLocalPath() {
        return FontUtils.getFontFilePath(pluginInfo.getId());
    }

    public void setFtfFormat(boolean ftfFormat) {
        this.ftfFormat = ftfFormat;
    }

    @Override
    public boolean install() {
        return !ftfFormat && super.install();
    }

    public void notifyEvent(int event, Object data) {
        Intent intent = new Intent(ACTION_FONT_EVENT);
        intent.putExtra(EXTRA_EVENT, event);
        intent.putExtra(EXTRA_FONT_ID, pluginInfo.getId());
        LocalBroadcastManager.getInstance(BaseApplication.getInstance()).sendBroadcast(intent);
    }
}
