/*
 * Decides a single-file plugin's state from the file system: it works out where the file lives
 * from the download URL's last path segment (or the id), whether it is there, and whether its
 * checksum matches. Downloading uses a temporary path, and cleanUp removes that temporary file.
 */
package pluginhandler;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

import app.config6.AppPaths;
import app.plugin.PluginStateListener;
import plugin.BasePluginHandler;
import plugininfo.FontInfo;

/**
 * A plugin that is one downloaded file, kept under PlugIn/<id>/ with the name its URL gives.
 * It is installed when the file is there and, when the list gave a checksum, the file matches it.
 */
public class PluginHandler extends BasePluginHandler {

    public PluginHandler(FontInfo pluginInfo, PluginStateListener dataStore) {
        super(pluginInfo, dataStore);
    }

    @Override
    public boolean isInstalled() {
        if (!existsLocally()) {
            return false;
        }
        // With no checksum in the list, a file that is present counts as installed.
        return TextUtils.isEmpty(pluginInfo.getChecksum()) || isChecksumMatch();
    }

    @Override
    public boolean isDownloadable() {
        // A present file whose checksum does not match is offered for download again.
        return !TextUtils.isEmpty(pluginInfo.getDownloadUrl()) && !isInstalled();
    }

    @Override
    public boolean existsLocally() {
        return new File(getLocalPath()).isFile();
    }

    @Override
    public boolean isUpdatable() {
        return isInstalled() && pluginInfo.getUpdateState() == 1;
    }

    @Override
    public String getLocalPath() {
        // Example: URL ".../fonts/abc.ttf?x=1" with id "42" gives plugInRootDir + "42/abc.ttf",
        // because the last path segment leaves out the query.
        String name = null;
        if (!TextUtils.isEmpty(pluginInfo.getDownloadUrl())) {
            name = Uri.parse(pluginInfo.getDownloadUrl()).getLastPathSegment();
        }
        if (TextUtils.isEmpty(name)) {
            name = pluginInfo.getId();
        }
        return AppPaths.plugInRootDir + pluginInfo.getId() + "/" + name;
    }

    @Override
    public String getTempPath() {
        // The base class's tempFilePath is used when set; otherwise the local path with
        // ".download" added.
        return TextUtils.isEmpty(tempFilePath) ? getLocalPath() + ".download" : tempFilePath;
    }

    @Override
    public void cleanUp() {
        File temp = new File(getTempPath());
        // The temp file is deleted only when its path differs from the local path, so an installed
        // file is never removed here.
        if (temp.exists() && !TextUtils.equals(getTempPath(), getLocalPath())) {
            temp.delete();
        }
    }
}
