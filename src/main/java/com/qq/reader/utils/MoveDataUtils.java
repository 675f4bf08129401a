/*
 * Moves book data out of a legacy directory on external storage into the app's external files
 * directory, then points bookmark records at the new location. Static helpers do the file work:
 * moveData rebuilds a tree by renaming or copying single files, moveRecursively streams bytes file
 * by file, and getBookFileList picks book folders. MoveDataTreeTask and UpdateBookmarkDbTask run
 * these on the task scheduler; the first falls back to moveFileAsync when the legacy path survives
 * the tree move, and the second deletes the legacy path and reloads each book's bookmark database.
 * moveSucceeded is static state shared by the async copy and the getters, and each outcome is
 * saved through SettingsStore.
 */
package com.qq.reader.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.content.PermissionChecker;

import com.qq.reader.BookHandleService;
import com.qq.reader.ServiceLocator;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ReaderIOTask;
import com.qq.reader.core.utils.FileUtils;
import com.qq.reader.core.utils.SysDeviceUtils;

import app.settings.SettingsStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class MoveDataUtils {
    /**
     * Static, so every instance and task reads and writes this one value; it starts true and is
     * rewritten by moveFileAsync and setMoveSucceeded.
     */
    public static boolean moveSucceeded = true;
    public static String legacyDataPath=SysDeviceUtils.getExternalStoragePath() + "/OppoBook/";
    /**
     * Resolved once at class load, so the application instance and its external files directory
     * must both be available before this class is first touched.
     */
    public static String externalFilesParentPath=BaseApplication.Companion.getInstanceOrNull().getExternalFilesDir(null).getParentFile().getPath();
    /**
     * The files directory itself with a trailing slash, while the field above holds its parent.
     */
    public static String externalFilesPath=BaseApplication.Companion.getInstanceOrNull().getExternalFilesDir(null)+"/";

    /**
     * Returns the permissions that checkSelfPermission does not report as granted, in input order;
     * an empty input gives an empty array.
     */
    public static String[] getDeniedPermissions(Context context, String[] permissions) {
        List<String> deniedPermissions = new ArrayList<>();
        for (String permission : permissions) {
            @PermissionChecker.PermissionResult int result = PermissionChecker.checkSelfPermission(context, permission);
            if (result != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permission);
            }
        }
        return deniedPermissions.toArray(new String[deniedPermissions.size()]);
    }

    /**
     * A file is moved by copying its bytes and deleting the source; a directory by creating the
     * target and recursing into each child, and the source directory itself is not deleted here.
     */
    public static void moveRecursively(File oldFile, File newFile) throws Exception {
        if (!oldFile.isDirectory()) { //如果不是目录
            if (newFile.exists()) {
                newFile.delete();
            }
            try (InputStream in = new FileInputStream(oldFile);
                 OutputStream out = new FileOutputStream(newFile)) {
                byte[] buf = new byte[1024];  //缓冲k
                int length;
                // Copies in 1024-byte chunks until read returns -1 at end of stream.
                while ((length = in.read(buf)) > 0) {
                    out.write(buf, 0, length);
                }
            }
            // Runs only after try-with-resources has closed both streams; if the copy throws, the
            // exception propagates and the source stays.
            oldFile.delete();
        } else { //是目录
            if (!newFile.exists()) newFile.mkdir();  //新目录不存在的话，创建目录
            // list returns null on an I/O error; that and an empty directory both leave just the
            // created target.
            String[] oldFiles = oldFile.list();
            if (oldFiles != null && oldFiles.length > 0) {
                for (String fileName : oldFiles) {
                    moveRecursively(new File(oldFile, fileName), new File(newFile, fileName));
                }
            }

        }
    }

    /**
     * Collects the paths of entries whose name is exactly 32 characters, so a 10-character name is
     * skipped. An empty or unreadable directory yields its own path, and a non-directory yields
     * only its name, not its path.
     */
    public static List<String> getBookFileList(File dir) {
        List<String> books = new ArrayList<>();
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    if (file.getName().length() == 32) {
                        books.add(file.getPath());
                    }
                }
            } else {
                books.add(dir.getPath());
            }
        } else {
            books.add(dir.getName());
        }
        return books;
    }

    /**
     * Returns false only when oldDir does not exist. A file goes through moveSingleFile, whose
     * result is ignored, and a directory is rebuilt under newFile with every child moved
     * recursively.
     */
    public static boolean moveData(File oldDir, File newFile) {
        if (!oldDir.exists()) {
            return false;
        }
        if (oldDir.isFile()) {
            moveSingleFile(oldDir, newFile);
            return true;
        } else {
            String dirName = oldDir.getName();
            // A directory with the legacy root's name is renamed "files" at the target, so the
            // legacy root lands as newFile/files.
            if(dirName.equals("OppoBook")){
                dirName = "files";
            }
            File movedDir = new File(newFile, dirName);
            if (movedDir.exists()) {
                // File.delete removes only a file or an empty directory, so an existing non-empty
                // target survives and the moved children are merged into it.
                movedDir.delete();
            }
            movedDir.mkdirs();
            File[] files = oldDir.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    moveData(file, movedDir);
                }
            }
            // Deleting the source directory succeeds only once every child has been moved out.
            oldDir.delete();
        }
        return true;
    }

    /**
     * Returns false for a missing source or a directory, and true otherwise, whether the rename or
     * the copy path was taken.
     */
    public static boolean moveSingleFile(File srcFile, File destPath) {
        if (!srcFile.exists() || srcFile.isDirectory()) {
            return false;
        }

        if (!destPath.exists()) {
            destPath.mkdirs();
        }

        String fileName = srcFile.getName();
        File movedFile = new File(destPath, fileName);

        // 重命名失败时，改为复制到目标目录后删除源文件
        if (srcFile.renameTo(movedFile)) {
            return true;
        } else {
            // renameTo returns false, for example, across mount points; the target file is then
            // removed before copyFile is given the destination directory.
            movedFile.delete();
            FileUtils.copyFile(srcFile, destPath);
            srcFile.delete();
        }
        return true;
    }

    /**
     * Returns true when at least one of the two storage permissions is denied, and false when both
     * are granted.
     */
    public static boolean hasStoragePermissions(Context activity) {
        // Check if we have read or write permission
        String[] PERMISSIONS_STORAGE = {
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE"
        };

        String[] unPermissions = MoveDataUtils.getDeniedPermissions(activity, PERMISSIONS_STORAGE);
        if (unPermissions != null && unPermissions.length > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Below Android Q, a stored user setting alone disables the move.
     */
    public boolean needsDataMove() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
         && SettingsStore.isOppoPkgUserSaveSdcard()) {
            return false;
        }
        // 当指定老的路径不存在时，不用移动数据
        File legacyPathFile = new File(legacyDataPath);
        // Past that, a move is needed only if the legacy directory exists, no completed move is
        // recorded, and hasStoragePermissions returns false, meaning both permissions are granted.
        if (!legacyPathFile.exists()) {
            return false;
        }
        // 数据移动已完成的话，不去移动了。
        return  !SettingsStore.isUserExtDataHadMovesuccesed() &&
                !hasStoragePermissions(BaseApplication.getInstance().getApplicationContext());
    }

    /**
     * Runs moveRecursively in a scheduled IO task. A missing oldFile skips the copy, yet the
     * finally block still stores whatever moveSucceeded currently holds, which may be left from an
     * earlier run.
     */
    public void moveFileAsync(final File oldFile, final File newFile) {
        ReaderIOTask readerIOTask = new ReaderIOTask() {
            public void run() {
                super.run();
                try {
                    if (oldFile.exists()) {
                        Log.e(TAG, "moveFileInStream start");
                        moveRecursively(oldFile, newFile);
                        moveSucceeded = true;
                        Log.e(TAG, "moveFileInStream end");
                    }
                } catch (Exception e) {
                    // Any exception, even partway through a tree, marks the move as failed; files
                    // already moved stay at the target.
                    moveSucceeded = false;
                    e.printStackTrace();
                } finally {
                    if(moveSucceeded){
                        SettingsStore.setUserDataHadMovesuccesed(true);
                    }else{
                        SettingsStore.setUserDataHadMovesuccesed(false);
                    }

                }
            }
        };
        TaskScheduler.getInstance().execute(readerIOTask);
    }
    public interface MoveCallback {
    }

    // 未设置过回调，始终返回null
    public static MoveCallback getMoveCallback(MoveDataUtils utils){
        return null;
    }
    public static boolean isMoveSuccessful(){
        return moveSucceeded;
    }
    public static String getLegacyDataPath(){
        return legacyDataPath;
    }
    public static String getExternalFilesPath(){
        return externalFilesPath;
    }
    public static void setMoveSucceeded(boolean succeeded){
        moveSucceeded = succeeded;
    }
    public static List listBookFiles(File dir){
        return getBookFileList(dir);
    }
    public static boolean moveDataTree(File oldDir, File newFile){
        return moveData(oldDir, newFile);
    }
    /**
     * InstanceHolder is initialized on its first access, which creates the single shared instance
     * at that point.
     */
    public static MoveDataUtils getInstance() {
        return InstanceHolder.getInstance();
    }
    public static String getLogTag(){
        return TAG;
    }
    public static class InstanceHolder {
        public static final MoveDataUtils instance = new MoveDataUtils();

        public static MoveDataUtils getInstance() {
            return instance;
        }
    }

    /**
     * Static initializers run in textual order, so the path fields above are set before TAG; none
     * of them reads it.
     */
    public static String TAG = MoveDataUtils.class.getName();

    /**
     * The constructor takes newFile before oldFile, the reverse of moveDataTree's (old, new)
     * argument order.
     */
    static class MoveDataTreeTask extends ReaderIOTask {
        public MoveDataTreeTask(MoveDataUtils utils, File newFile, File oldFile) {
            super();
            this.utils = utils;
            this.newFile = newFile;
            this.oldFile = oldFile;
        }
        final MoveDataUtils utils;
        final File newFile;
        final File oldFile;

        @Override
        public void run() {
            super.run();
            Log.e(MoveDataUtils.getLogTag(), "renameto excute over");
            try {
                // The target tree is cleared first so moveData starts fresh; a failure there is
                // only logged and the move still proceeds.
                if(newFile.exists()){
                    FileUtils.deleteFile(newFile,true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            MoveDataUtils.moveDataTree(oldFile, newFile);
            // If the legacy directory is gone, the move counts as done. Otherwise the leftover
            // goes to moveFileAsync, which copies oldFile into the external files directory and
            // records its own result.
            if(!new File(MoveDataUtils.getLegacyDataPath()).exists()){
                SettingsStore.setUserDataHadMovesuccesed(true);
            }else{
                utils.moveFileAsync(oldFile,new File(MoveDataUtils.getExternalFilesPath()));
            }
            Log.e(MoveDataUtils.getLogTag(), "renameto excute over");
        }
    }

    /**
     * Deletes what remains of the legacy directory, then loads each listed book's bkd/default.db
     * into updateBookmarks and flushes once at the end; two 32-character folders mean two loads
     * and one flush.
     */
    static class UpdateBookmarkDbTask extends ReaderIOTask {
        public UpdateBookmarkDbTask(MoveDataUtils utils, Context context) {
            super();
            this.utils = utils;
            this.context = context;
        }
        final MoveDataUtils utils;
        final Context context;

        @Override
        public void run() {
            super.run();
            Log.e(MoveDataUtils.getLogTag(), "updateDB excute start");
            try {
                File file =  new File(MoveDataUtils.getLegacyDataPath());
                // The legacy tree is removed before any database is read, so this task relies on
                // the data having been moved already.
                if (file.exists()) {
                    FileUtils.deleteFile(file, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // If the files directory is empty or unreadable, listBookFiles returns that directory
            // itself, so one load of its own bkd/default.db is attempted.
            List<String> bookList = MoveDataUtils.listBookFiles(new File(MoveDataUtils.getExternalFilesPath()));
            for (String bookFolder : bookList) {
                ServiceLocator.getService(BookHandleService.class).getBookmarkHandle()
                        .updateBookmarks(context, ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().loadBookmarkDb(bookFolder + "/bkd/default.db"));
            }
            ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().flush();
            Log.e(MoveDataUtils.getLogTag(), "updateDB excute over");
        }
    }
}
