/*
 * Static helpers over java.io.File for creating, reading, copying, moving and deleting files, and
 * for measuring and formatting sizes. The methods that create or copy call ensureDir on the parent
 * first, so missing directories are made along the way. Reads go through readBytes and copies
 * through copy, and both close the streams handed to them. The reading, creating and copying
 * methods log I/O failures and return null or false, while readBytes and copyAsset throw
 * IOException to the caller. The only mutable state is the running total kept by recordFileSize.
 */
package com.qq.reader.core.utils;

import android.content.res.AssetManager;

import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.readertask.tasks.ReaderIOTask;
import com.tencent.mars.xlog.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * 文件读写、复制、删除与大小统计。
 */
public class FileUtils {

    private static final String TAG = "FileUtils";

    /** 扫描本地书时累计的文件大小（字节） */
    private static long recordedFileSize = 0L;

    // ---------------- 创建与查找 ----------------

    /** 确保目录存在 */
    public static boolean ensureDir(File dir) {
        // mkdirs also creates missing ancestors. A path that already exists as a regular file
        // gives false, because isDirectory is false and mkdirs cannot create it.
        return dir != null && (dir.isDirectory() || dir.mkdirs());
    }

    /** 确保文件存在（连同上级目录） */
    public static boolean ensureFile(File file) {
        if (file == null) {
            return false;
        }
        // Any existing path returns true, a directory included, so createFile can hand back a
        // directory.
        if (file.exists()) {
            return true;
        }
        File parent = file.getParentFile();
        if (parent != null) {
            // The result is ignored. If the parent cannot be made, createNewFile throws, the error
            // is logged, and the method returns false.
            ensureDir(parent);
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            Log.printErrStackTrace(TAG, e, null, null);
            return false;
        }
    }

    /** 创建（或取已有的）文件，失败返回 null */
    public static File createFile(String path) {
        File file = new File(path);
        // new File(path) throws NullPointerException for a null path. An ensureFile failure gives
        // null.
        return ensureFile(file) ? file : null;
    }

    public static File getOrCreateFile(String path) {
        return createFile(path);
    }

    /** 文件存在时返回它，否则返回 null */
    public static File getExistingFile(String path) {
        File file = new File(path);
        return file.exists() ? file : null;
    }

    /** 文件（或不存在时其所在目录）可写 */
    public static boolean isWritable(String path) {
        // A null or empty path is never writable.
        if (path == null || path.length() == 0) {
            return false;
        }
        File file = new File(path);
        if (file.exists()) {
            return file.canWrite();
        }
        File parent = file.getParentFile();
        // A missing file is judged by its direct parent only, so a missing parent gives false even
        // though ensureFile could create it.
        return parent != null && parent.canWrite();
    }

    public static boolean isFileWritable(String path) {
        return isWritable(path);
    }

    // ---------------- 读 ----------------

    public static byte[] readBytes(InputStream in, String charset) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        try {
            // Reads in 8 KB chunks until read returns -1. The finally block closes the stream even
            // on failure, so the caller hands over ownership of in.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        return out.toByteArray();
    }

    /** 读出 UTF-8 文本，文件不存在或读失败时返回 null */
    public static String readText(File file) {
        // Directories and missing files give null without logging.
        if (file == null || !file.isFile()) {
            return null;
        }
        try {
            // A FileNotFoundException from the constructor is an IOException, so it is logged here
            // and gives null as well.
            return new String(readBytes(new FileInputStream(file), "UTF-8"), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Log.printErrStackTrace(TAG, e, null, null);
            return null;
        }
    }

    public static String readText(String path) {
        return path == null ? null : readText(new File(path));
    }

    /** 读出 assets 中的文本，失败返回 null */
    public static String readAssetText(String assetPath) {
        try {
            // The path is relative to the assets root. BaseApplication.getInstance() must already
            // be set up.
            InputStream in = BaseApplication.getInstance().getAssets().open(assetPath);
            return new String(readBytes(in, "UTF-8"), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Log.printErrStackTrace(TAG, e, null, null);
            return null;
        }
    }

    public static String readLocalFile(String assetPath) {
        return readAssetText(assetPath);
    }

    // ---------------- 写、复制、移动 ----------------

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // Closes both streams in finally, even after a failed read or write, so callers must not
        // use either stream afterwards.
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.flush();
        } finally {
            in.close();
            out.close();
        }
    }

    public static boolean copyFile(File src, File dest) {
        if (src == null || !src.isFile() || dest == null) {
            return false;
        }
        try {
            File parent = dest.getParentFile();
            if (parent != null) {
                ensureDir(parent);
            }
            try (InputStream in = new FileInputStream(src)) {
                // The FileOutputStream constructor creates dest or truncates it. The input stream
                // is closed by copy and again by try-with-resources, and the second close has no
                // effect.
                copy(in, new FileOutputStream(dest));
            }
            return true;
        } catch (IOException e) {
            Log.printErrStackTrace(TAG, e, null, null);
            return false;
        }
    }

    /** 用 src 的内容覆盖 target */
    public static boolean overwriteFile(File src, File target) {
        // The target is removed only when src is a regular file, so a bad src leaves the target as
        // it was and copyFile returns false.
        if (target != null && target.exists() && src != null && src.isFile()) {
            target.delete();
        }
        return copyFile(src, target);
    }

    /** 移动文件：先重命名，不行时复制后删除原文件 */
    public static boolean moveFile(File src, File dest) {
        if (src == null || !src.exists() || dest == null) {
            return false;
        }
        if (dest.exists()) {
            // An existing dest is removed before trying. If both the rename and the copy then
            // fail, it is not restored.
            dest.delete();
        }
        File parent = dest.getParentFile();
        if (parent != null) {
            ensureDir(parent);
        }
        // renameTo usually fails across filesystems. The copy fallback needs src to be a regular
        // file, so a directory that cannot be renamed gives false.
        if (src.renameTo(dest)) {
            return true;
        }
        if (copyFile(src, dest)) {
            // The delete result is ignored, so true comes back even if the original remains.
            src.delete();
            return true;
        }
        return false;
    }

    /** 把 assets 中的文件或目录复制到 destPath */
    public static void copyAsset(String assetPath, String destPath) throws IOException {
        AssetManager assets = BaseApplication.getInstance().getAssets();
        // AssetManager.list gives an empty array for a plain file, so a non-empty list means a
        // directory, which is copied by recursing on "assetPath/child". An empty asset directory
        // is treated as a file, and open throws.
        String[] children = assets.list(assetPath);
        if (children != null && children.length > 0) {
            File dir = new File(destPath);
            ensureDir(dir);
            for (String child : children) {
                copyAsset(assetPath + "/" + child, new File(dir, child).getAbsolutePath());
            }
        } else {
            File dest = new File(destPath);
            File parent = dest.getParentFile();
            if (parent != null) {
                ensureDir(parent);
            }
            try (InputStream in = assets.open(assetPath)) {
                copy(in, new FileOutputStream(dest));
            }
        }
    }

    // ---------------- 删除 ----------------

    public static boolean deleteFile(File file) {
        return deleteFile(file, false);
    }

    /** 删除文件；recursive 为 true 时目录连同其内容一起删除 */
    public static boolean deleteFile(File file, boolean recursive) {
        if (file == null || !file.exists()) {
            return false;
        }
        // Without recursive, File.delete on a non-empty directory fails and returns false.
        if (file.isDirectory() && recursive) {
            return deleteDirectory(file);
        }
        return file.delete();
    }

    /** 删除目录及其全部内容 */
    public static boolean deleteDirectory(File dir) {
        if (dir == null || !dir.exists()) {
            return false;
        }
        // Children are cleared first because File.delete only removes empty directories. If dir is
        // a regular file, listFiles is null and the final delete removes the file.
        clearFolder(dir, false);
        return dir.delete();
    }

    public static boolean deleteDir(File dir) {
        return deleteDirectory(dir);
    }

    /** 清空目录内容；deleteSelf 为 true 时目录本身也删除 */
    public static void clearFolder(File dir, boolean deleteSelf) {
        if (dir == null || !dir.exists()) {
            return;
        }
        // listFiles returns null for a non-directory or on an I/O error, leaving only the
        // deleteSelf step.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    // Subdirectories are emptied depth-first and then removed. Failures along the
                    // way are silent, and only deleteDirectory's final delete reports a result.
                    clearFolder(child, true);
                } else {
                    child.delete();
                }
            }
        }
        if (deleteSelf) {
            dir.delete();
        }
    }

    /** 后台 IO 任务中的文件处理：删除该文件（目录连同内容） */
    public static void processFile(File file) {
        deleteFile(file, true);
    }

    // ---------------- 大小 ----------------

    /** 文件或目录（含子目录）的大小；delete 为 true 时统计后一并删除（清除缓存） */
    public static long calculateSize(File file, boolean delete) {
        if (file == null || !file.exists()) {
            return 0L;
        }
        long size = 0L;
        if (file.isFile()) {
            size = file.length();
        } else {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Children are summed, and with delete they go before their parent so the
                    // parent's delete can succeed. Example: a directory holding files of 100 and
                    // 200 bytes returns 300, and the directory entry itself adds nothing.
                    size += calculateSize(child, delete);
                }
            }
        }
        if (delete) {
            // The size is counted even when this delete fails.
            file.delete();
        }
        return size;
    }

    /** 只统计大小，不删除 */
    public static long estimateSize(File file) {
        return calculateSize(file, false);
    }

    public static void recordFileSize(long size) {
        // A static running total shared by all callers. Nothing in this class resets it.
        recordedFileSize += size;
        Log.d(TAG, "recordFileSize total=" + recordedFileSize);
    }

    /** 如 1536 得到 "1.5KB"，不足 1KB 为 "B" */
    public static String formatFileSize(long size) {
        // Example: 1023 gives "1023B" and 5,242,880 gives "5.0MB". Locale.US keeps '.' as the
        // decimal separator.
        if (size < 1024) {
            return size + "B";
        }
        if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.1fKB", size / 1024f);
        }
        if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.1fMB", size / (1024f * 1024f));
        }
        // Everything from 1 GB up is shown in GB, for example 3,221,225,472 gives "3.0GB".
        return String.format(Locale.US, "%.1fGB", size / (1024f * 1024f * 1024f));
    }

    public static String formatSize(long size) {
        return formatFileSize(size);
    }

    /**
     * A background IO task that runs processFile on its file, deleting it together with any
     * directory contents.
     */
    static class ProcessFileTask extends ReaderIOTask {
        final File file;
        @Override
        public void run() {
            FileUtils.processFile(this.file);
        }
        public ProcessFileTask(final File file) {
            super();
            this.file = file;
        }
    }
}
