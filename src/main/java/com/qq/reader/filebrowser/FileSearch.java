/*
 * Runs a native file scan on a background thread and reports results through a
 * BaseLocalBookActivity.ScanCallback. startScan stores the callback before checking the root, so
 * an invalid root returns without any callback. The worker thread calls getFileList and then sends
 * progress code 1003 once it returns. notifyChange turns path strings into File objects for
 * onScanFinished, and setPaused(true) also calls the native pauseScan.
 */
package com.qq.reader.filebrowser;

import com.qq.reader.activity.BaseLocalBookActivity;
import com.qq.reader.core.utils.NativeLibraryLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class FileSearch {
    // 控制扫描状态
    public volatile boolean paused = false;
    public final Queue<File> pendingFiles = new LinkedList<>();
    public BaseLocalBookActivity.ScanCallback scanCallback;

    static {
        // Loads the "scan" library when the class initializes, before any native method can run.
        NativeLibraryLoader.loadLibrary("scan");
    }

    public void startScan(String rootFile, String types, BaseLocalBookActivity.ScanCallback callback) {
        scanCallback = callback;
        File rootDir = new File(rootFile);
        if (!rootDir.exists() || !rootDir.isDirectory()) {
            return;
        }
        new Thread(() -> scanAndNotify(rootFile, types)).start();
    }
    private void scanAndNotify(String rootFile, String types) {
        getFileList(rootFile, types);
        scanCallback.onScanProgress(1003);
    }

    public void setPaused(boolean paused){
        this.paused = paused;
        if (paused){
            pauseScan();
        }
    }

    public void notifyChange(List<String> paths){
        List<File> files = new ArrayList<>();
        for (String path : paths){
            files.add(new File(path));
        }
        scanCallback.onScanFinished(files);
        // The callback gets its own File list, so clearing the caller's paths afterwards does not
        // change it.
        paths.clear();
    }

    public boolean isPaused(){ return paused;}


    public native List<String> getFileList(String path, String types);
    public native void pauseScan();
}
