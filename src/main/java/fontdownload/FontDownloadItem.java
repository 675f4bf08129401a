package fontdownload;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.pluginmodule.ui.download.task.PluginDownloadTask;
import com.tencent.mars.xlog.Log;

import app.callback.LaunchCallback;
import app.plugin.PluginManager;
import plugin.BasePluginHandler;
import plugininfo.FontInfo;

/**
 * Downloads and installs one plugin through its handler: the file is fetched to the handler's
 * temporary path, moved to its local path and the plugin is marked installed. Each step is told
 * to the listener given to start.
 */
public class FontDownloadItem {
    private static final String TAG = "FontDownloadItem";
    public final Context context;
    public BasePluginHandler pluginHandler;
    public FontDownloadListener downloadListener;
    /** The name of the file being downloaded, the last segment of its URL. */
    public String fileName = "";
    private PluginDownloadTask task;
    private volatile boolean stopped;

    public FontDownloadItem(Context context, FontInfo fontInfo) {
        this(context, PluginManager.getInstance().getOrCreateHandler(fontInfo));
    }

    public FontDownloadItem(Context context, BasePluginHandler pluginHandler) {
        this.context = context;
        this.pluginHandler = pluginHandler;
    }

    public BasePluginHandler getPluginHandler() {
        return pluginHandler;
    }

    public FontInfo getFontInfo() {
        return pluginHandler == null ? null : pluginHandler.getPluginInfo();
    }

    /** Starts the download of the plugin (again), telling listener of each step. */
    public void start(FontDownloadListener listener) {
        downloadListener = listener;
        begin();
    }

    private void begin() {
        FontInfo info = getFontInfo();
        if (info == null || TextUtils.isEmpty(info.getDownloadUrl())) {
            if (downloadListener != null) {
                downloadListener.onError("no download url");
            }
            return;
        }
        stopped = false;
        pluginHandler.markDownloadStart();
        if (downloadListener != null) {
            downloadListener.onWait();
        }
        String segment = Uri.parse(info.getDownloadUrl()).getLastPathSegment();
        fileName = segment == null ? "" : segment;
        final PluginDownloadTask downloadTask = new PluginDownloadTask(context, pluginHandler.getTempPath(), info.getDownloadUrl());
        task = downloadTask;
        downloadTask.setStrongRefListener(new LaunchCallback() {
            @Override
            public void onStart() {
                if (stopped || task != downloadTask) {
                    return;
                }
                pluginHandler.setStatus(2);
                startDownload(System.currentTimeMillis());
            }

            @Override
            public void onResult(boolean result) {
                if (stopped || task != downloadTask) {
                    return;
                }
                if (result) {
                    onDownloadFinish();
                } else {
                    Log.e(TAG, "download failed: " + downloadTask.getExceptionMsg());
                    onDownloadError();
                }
            }
        });
        TaskScheduler.getInstance().addTask(downloadTask);
    }

    /** The transfer with the given id has begun. */
    public void startDownload(long downloadId) {
        if (downloadListener != null) {
            downloadListener.onStartDownload();
            downloadListener.onConnecting();
        }
    }

    /** Marks the downloaded file's format; a font file may be in the .ftf format. */
    public void updateFtfFormat() {
    }

    /** The whole file is here: it is moved into place and the plugin is installed. */
    public void onDownloadFinish() {
        FontInfo info = getFontInfo();
        pluginHandler.setProgressBytes(info.getFileSize());
        if (downloadListener != null) {
            downloadListener.onProgress(100f);
            downloadListener.onFinish();
        }
        updateFtfFormat();
        if (pluginHandler.renameTempFile() && pluginHandler.install()) {
            info.setPath(pluginHandler.getLocalPath());
            pluginHandler.markInstalled();
            if (downloadListener != null) {
                downloadListener.onComplete();
            }
        } else {
            pluginHandler.markNotInstalled();
            if (downloadListener != null) {
                downloadListener.onInstallFailed();
            }
        }
    }

    public void onDownloadError() {
        pluginHandler.markNotInstalled();
        if (downloadListener != null) {
            downloadListener.onDownloadFailed();
        }
    }

    /** Stops the transfer and keeps what is needed to go on later. */
    public void pause() {
        stopped = true;
        TaskScheduler.getInstance().cancelTask(task);
        pluginHandler.setStatusAndSave(3);
        if (downloadListener != null) {
            downloadListener.onPause(pluginHandler.getDownloadProgress());
        }
    }

    public void resume() {
        if (downloadListener != null) {
            downloadListener.onResume();
        }
        begin();
    }

    /** Stops the transfer for good. */
    public void cancel() {
        if (task == null) {
            return;
        }
        stopped = true;
        task = null;
        stopDownload();
    }

    public void stopDownload() {
        pluginHandler.cancelDownload();
        if (downloadListener != null) {
            downloadListener.onCancel();
        }
    }

    /** Drops the listener; nothing more is told to it. */
    public void release() {
        downloadListener = null;
    }
}
