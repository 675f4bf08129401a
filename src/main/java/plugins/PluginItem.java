/*
 * install unpacks the zip named by getLocalPath into the skin's directory and deletes the zip. It
 * reports success only if isInstalled then finds a non-empty res directory. uninstall deletes that
 * directory before the base handler's own uninstall runs. The built-in default skin counts as
 * installed without any files, and neither it nor the skin currently selected in SkinPrefs can be
 * deleted.
 */
package plugins;

import android.text.TextUtils;

import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.utils.FileUtils;
import com.tencent.mars.xlog.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import app.plugin.PluginStateListener;
import app.skin.SkinPrefs;
import plugininfo.FontInfo;
import pluginhandler.PluginHandler;
import skin.resource.SkinPathUtil;
import storage.AppPaths;

/**
 * A skin: downloaded as skin/<id>.zip and installed by unpacking it into skin/<id>/ (its
 * resources under res/). The default skin "2017" is built in.
 */
public class PluginItem extends PluginHandler {
    private static final String TAG = "PluginItem";
    public static final String DEFAULT_SKIN = "2017";

    public PluginItem(FontInfo pluginInfo, PluginStateListener dataStore) {
        super(pluginInfo, dataStore);
    }

    @Override
    public String getLocalPath() {
        return AppPaths.skinRoot + pluginInfo.getId() + ".zip";
    }

    @Override
    public boolean isInstalled() {
        return DEFAULT_SKIN.equals(pluginInfo.getId())
                || SkinPathUtil.isNonEmptyDir(SkinPathUtil.getSkinResDir(pluginInfo.getId()));
    }

    /** The built-in skin and the skin in use cannot be deleted. */
    public boolean isDeletable() {
        String id = pluginInfo.getId();
        return !DEFAULT_SKIN.equals(id) && !TextUtils.equals(id, SkinPrefs.getSkinCurrentId(BaseApplication.getInstance()));
    }

    @Override
    public boolean install() {
        File zip = new File(getLocalPath());
        String dir = SkinPathUtil.getSkinDir(pluginInfo.getId());
        try (ZipFile file = new ZipFile(zip)) {
            Enumeration<? extends ZipEntry> entries = file.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File target = new File(dir, entry.getName());
                // Entries whose canonical path lands outside the skin directory, e.g. "../x.png",
                // are skipped. The appended separator stops a sibling directory whose name merely
                // starts with the same text from passing as inside.
                if (!target.getCanonicalPath().startsWith(new File(dir).getCanonicalPath() + File.separator)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // A zip may omit directory entries, so each file's parent directories are created
                // before writing.
                target.getParentFile().mkdirs();
                try (InputStream in = file.getInputStream(entry); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        } catch (IOException e) {
            Log.printErrStackTrace(TAG, e, null, null);
            return false;
        }
        // Reached only when every entry has unpacked; after an IOException the zip stays in place
        // and false is returned.
        zip.delete();
        // A zip that unpacks cleanly but holds no files under res still gives false.
        return isInstalled();
    }

    @Override
    public void uninstall() {
        FileUtils.deleteFile(new File(SkinPathUtil.getSkinDir(pluginInfo.getId())), true);
        super.uninstall();
    }
}
