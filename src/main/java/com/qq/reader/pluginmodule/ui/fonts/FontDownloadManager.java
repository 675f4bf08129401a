/*
 * Adapts a font download item so that, when its plugin handler is a PluginFontDownloadTask, each
 * download step is also reported to that task. Start, finish and error first run the inherited
 * behaviour and then send the task a numeric event code. Stopping cancels through the handler and
 * reports a failure to any listener. The format update tells the task whether the file is an .ftf
 * file.
 */
package com.qq.reader.pluginmodule.ui.fonts;

import android.content.Context;
import android.util.Log;

import fonthandler.PluginFontDownloadTask;
import fontdownload.FontDownloadItem;
import plugin.BasePluginHandler;
import plugininfo.FontInfo;

public class FontDownloadManager extends FontDownloadItem {
    public FontDownloadManager(Context context, FontInfo pluginContent) {
        super(context, pluginContent);
    }

    public FontDownloadManager(Context context, BasePluginHandler pluginHandler) {
        super(context, pluginHandler);
    }

    @Override
    public void startDownload(long downloadId) {
        Log.i("FontDownloadManager", "startDownload");
        // The inherited start runs first, so the task is notified only after it returns.
        super.startDownload(downloadId);
        if (pluginHandler instanceof PluginFontDownloadTask) {
            PluginFontDownloadTask fontDownloadTask = (PluginFontDownloadTask) pluginHandler;
            Log.i("FontDownloadManager", "startDownload download start");
            fontDownloadTask.notifyEvent(6106, null);
        }
    }

    @Override
    public void stopDownload() {
        // A stop is reported to the listener as a failure, since no separate cancel callback is
        // used here; with no listener set, the cancel is silent.
        pluginHandler.cancelDownload();
        if (downloadListener != null) {
            downloadListener.onDownloadFailed();
        }
    }

    @Override
    public void updateFtfFormat() {
        if (pluginHandler instanceof PluginFontDownloadTask) {
            PluginFontDownloadTask fontDownloadTask = (PluginFontDownloadTask) pluginHandler;
            // The suffix check is case-sensitive, so a name ending in .FTF is treated as not ftf.
            fontDownloadTask.setFtfFormat(fileName.endsWith(".ftf"));
        }
    }

    @Override
    public void onDownloadFinish() {
        Log.i("FontDownloadManager", "downloadFinish");
        super.onDownloadFinish();
        if (pluginHandler instanceof PluginFontDownloadTask) {
            PluginFontDownloadTask fontDownloadTask = (PluginFontDownloadTask) pluginHandler;
            Log.i("FontDownloadManager", "downloadFinish download finish");
            // As with start, the inherited handling comes first and the task is notified after it.
            fontDownloadTask.notifyEvent(6108, null);
        }
    }

    @Override
    public void onDownloadError() {
        Log.i("FontDownloadManager", "downloadError");
        super.onDownloadError();
        if (pluginHandler instanceof PluginFontDownloadTask) {
            PluginFontDownloadTask fontDownloadTask = (PluginFontDownloadTask) pluginHandler;
            Log.i("FontDownloadManager", "downloadError download failed");
            fontDownloadTask.notifyEvent(6109, null);
        }
    }
}
