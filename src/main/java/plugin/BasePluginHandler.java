/*
 * Base class that tracks one downloadable plugin described by a FontInfo and keeps its status code
 * in step with the files on disk. Subclasses supply the local and temp paths and the checks for
 * presence, installation and updates. The mark methods turn those checks into status codes and
 * hand the info to the PluginStateListener after each change. Download progress is read from
 * progressBytes against the info's file size, and renameTempFile moves a finished temp file to the
 * local path.
 */
package plugin;

import android.text.TextUtils;

import com.qq.reader.core.utils.FileUtils;
import com.tencent.mars.xlog.Log;

import java.io.File;

import checksum.ChecksumUtil;
import plugininfo.FontInfo;
import plugin.config.PluginPrefs;
import app.plugin.PluginStateListener;
import app.util3.FileUtil;

public abstract class BasePluginHandler {
    private static final String TAG = "BasePluginHandler";
    public String tempFilePath;
    public String localPath;
    public FontInfo pluginInfo;
    /**
     * Excluded from Java serialization by the transient modifier.
     */
    public transient boolean loading = false;

    public PluginStateListener dataStore;
    /**
     * Bytes downloaded so far; set through setProgressBytes and read by getDownloadProgress.
     */
    public long progressBytes;


    public BasePluginHandler(FontInfo pluginInfo, PluginStateListener dataStore) {
        this.dataStore = dataStore;
        this.pluginInfo = pluginInfo;
        // localPath is computed once here, but later path lookups call getLocalPath again instead
        // of reading this field.
        localPath = getLocalPath();
    }

    /**
     * Every mark method goes through here, so each change reaches the listener through
     * onPluginClosed; setStatus, by contrast, notifies no one.
     */
    public final void setStatusAndSave(int status) {
        pluginInfo.setStatus(status);
        dataStore.onPluginClosed(pluginInfo);
    }

    public final float getDownloadProgress() {
        long fileSize = pluginInfo.getFileSize();
        // Returns 0 when nothing has arrived or the size is 0, so percentOf never receives a zero
        // total.
        if (progressBytes == 0 || fileSize == 0)
            return 0;
        return FileUtil.percentOf((int) progressBytes, (int) fileSize);
    }

    public boolean hasUpdate() {
        // Only an update state of exactly 1 counts as an update.
        boolean result = pluginInfo.getUpdateState() == 1;
        Log.i(TAG, "hasUpdate = " + result);
        return result;
    }

    public abstract boolean isInstalled();

    public abstract boolean isDownloadable();

    public abstract boolean existsLocally();

    public abstract boolean isUpdatable();

    /**
     * @return 是否本地文件的checksum与插件信息的checksum相同
     */
    public boolean isChecksumMatch() {
        String checksum = ChecksumUtil.getFileChecksum(getLocalPath());
        String targetChecksum = PluginPrefs.getPluginChecksum(pluginInfo.getId());
        Log.d(TAG, "checksum = " + checksum);
        Log.d(TAG, "targetChecksum = " + targetChecksum);
        // An empty or null checksum on either side counts as a mismatch, so a missing stored
        // checksum makes the check fail rather than pass.
        return !TextUtils.isEmpty(checksum) && !TextUtils.isEmpty(targetChecksum) && TextUtils.equals(checksum, targetChecksum);
    }

    public abstract String getLocalPath();

    public abstract String getTempPath();

    /**
     * 开始下载状态
     */
    public final void markDownloadStart() {
        setStatusAndSave(1);
    }

    /**
     * 恢复初始状态
     */
    public final void markNotInstalled() {
        setStatusAndSave(0);
    }

    /**
     * Unlike markNotInstalled, this goes through onPluginStateChanged and lets the caller choose
     * whether the change is saved.
     */
    public final void resetStatus(boolean isSave) {
        pluginInfo.setStatus(0);
        dataStore.onPluginStateChanged(pluginInfo, isSave);
    }

    /**
     * 下载完成，进入等待安装状态
     */
    public final void markPending() {
        setStatusAndSave(3);
    }

    /**
     * 清理文件后进入更新状态
     */
    public final void markUpdating() {
        cleanUp();
        setStatusAndSave(5);
    }

    /**
     * 清理插件文件
     */
    public abstract void cleanUp();

    /**
     * 插件文件存在但不可用
     */
    public final void markUnavailable() {
        setStatusAndSave(7);
    }

    /**
     * 插件已安装可用
     */
    public final void markInstalled() {
        // Cleans up before saving status 6, and zeroes the progress so an installed plugin shows
        // no download progress.
        cleanUp();
        pluginInfo.setProgress(0);
        setStatusAndSave(6);
    }

    /**
     * 插件下载完成，可安装状态
     */
    public final void markReady() {
        pluginInfo.setProgress(0);
        setStatusAndSave(4);
    }

    /**
     * 同步本地插件状态
     */
    public void syncLocalData() {
        String pluginName = pluginInfo.getName();
        boolean isInstalled = isInstalled();
        boolean isExist = existsLocally();
        boolean hasUpdate = hasUpdate();
        int status = pluginInfo.getStatus();
        Log.i(TAG, "syncLocalData pluginName = " + pluginName + " status = " + status
                + " isInstalled = " + isInstalled + " isExist = " + isExist + " hasUpdate = " + hasUpdate);
        // Installed with an update flagged gives status 8, and installed otherwise gives 6. When
        // not installed, a file that is present gives 7. If the saved status was 6, or there is no
        // file at all, the status falls back to 0.
        if (isInstalled) {
            if (hasUpdate) {
                setStatusAndSave(8);
            } else {
                markInstalled();
            }
        } else {
            if (isExist && status != 6) {
                markUnavailable();
            } else {
                markNotInstalled();
            }
        }
    }

    public FontInfo getPluginInfo() {
        return pluginInfo;
    }

    public void onSyncFinished() {

    }

    public void setPluginInfo(FontInfo pluginInfo) {
        this.pluginInfo = pluginInfo;
    }

    public boolean renameTempFile() {
        Log.i(TAG, "renameFile");
        // When both paths are the same the file is already in place, so nothing is moved and the
        // call succeeds.
        if (TextUtils.equals(getLocalPath(), getTempPath())) {
            return true;
        }
        File localTargetFile = new File(getLocalPath());
        // The target is removed first so the move lands on a free path; if the temp file is then
        // absent, false is returned after that removal.
        if (localTargetFile.exists()) { // 删掉原来的目标文件
            localTargetFile.delete();
        }
        File tempFile = new File(getTempPath());
        if (tempFile.exists()) {
            Log.i(TAG, "tempFile exist");
            return FileUtils.moveFile(tempFile, localTargetFile);
        }
        return false;
    }

    public void setTempPath(String tempPath) {
        this.tempFilePath = tempPath;
    }

    public final void setStatus(int status) {
        pluginInfo.setStatus(status);
    }

    public final void setProgressBytes(long progressBytes) {
        this.progressBytes = progressBytes;
    }

    /**
     * Makes the file at the local path usable; true when the plugin can be used. A plain file
     * plugin needs nothing more than the file.
     */
    public boolean install() {
        return existsLocally();
    }

    /** Removes the plugin's files and marks it not installed. */
    public void uninstall() {
        cleanUp();
        FileUtils.deleteFile(new File(getLocalPath()), true);
        markNotInstalled();
    }

    /** Drops a download in progress: its partial file goes and the plugin is not installed. */
    public void cancelDownload() {
        cleanUp();
        // An installed plugin keeps its status; only a plugin that is not installed goes back to
        // 0.
        if (!isInstalled()) {
            markNotInstalled();
        }
    }
}
