/*
 * Checks whether the update package for the current CommonConfig.update_version is already in the
 * download directory. When it is missing, it deletes every other entry there, so only that package
 * and its partial .temp file can remain. A single shared instance comes from getInstance, and
 * prepareApkCache leaves its results in the public fields apkPath and needsCleanup for the caller
 * to read after the call.
 */
package app.bookmark;

import com.qq.reader.common.utils.CommonConfig;

import java.io.File;

import app.storage.StoragePaths;

public class ApkUpdateCache {

    /**
     * Null until prepareApkCache first runs, then the full path of the expected package.
     */
    public String apkPath = null;
    public boolean needsCleanup = true;
    public int cleanupCount = 0;
    public volatile boolean busy = false;

    /**
     * Created lazily; the synchronized getter keeps two threads from each creating one.
     */
    public static ApkUpdateCache instance;
    public static synchronized ApkUpdateCache getInstance() {
        if (instance == null) instance = new ApkUpdateCache();
        return instance;
    }

    // Returns true if the update apk is already downloaded; otherwise removes other files from the download directory.
    public boolean prepareApkCache() {
        File downLoadFilePath;
        // The path is built from update_version on every call.
        apkPath = StoragePaths.DOWNLOAD_DIR + CommonConfig.update_version + ".apk";
        downLoadFilePath = new File(apkPath);
        boolean isFileExits;
        if (downLoadFilePath.exists()) {
            isFileExits = true;
            needsCleanup = false;
        } else {
            isFileExits = false;
            File downloadDir = new File(StoragePaths.DOWNLOAD_DIR);
            String downLoadFileLongPath = CommonConfig.update_version + ".apk";
            String downLoadTempFileLongPath = downLoadFileLongPath + ".temp";
            // listFiles gives null when the directory is missing or cannot be read, which ends the
            // call early.
            File[] downloadedFiles = downloadDir.listFiles();
            if (downloadedFiles != null) {
                for (File downloadFiles : downloadedFiles) {
                    // With an update_version of V, only V.apk and V.apk.temp survive; a .temp file
                    // left by any other version is removed.
                    if (!downloadFiles.getName().equals(downLoadFileLongPath) &&
                            !downloadFiles.getName().equals(downLoadTempFileLongPath)) {
                        // The boolean result of delete is ignored, and a subdirectory that still
                        // has entries is not removed by it.
                        downloadFiles.delete();
                    }
                }
            } else {
                // This early return leaves needsCleanup at whatever an earlier call set.
                return false;
            }
            needsCleanup = true;
        }
        return isFileExits;
    }
}
