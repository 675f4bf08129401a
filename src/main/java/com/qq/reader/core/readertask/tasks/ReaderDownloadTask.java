package com.qq.reader.core.readertask.tasks;

import android.content.Context;

import com.tencent.mars.xlog.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import http.HttpClient2;

/**
 * Downloads one file (a cover, an image to share) from a URL to a path, on the scheduler's
 * network threads. The file is written beside its place first and moved there when complete, so
 * readers never see half a file.
 */
public class ReaderDownloadTask extends ReaderNetTask {

    private final String path;
    private DownloadListener listener;

    public ReaderDownloadTask(Context context, String path, String url) {
        this.path = path;
        this.mUrl = url;
    }

    /** Told when the download ends (on the download thread). */
    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        super.run();
        boolean success = false;
        File target = new File(path);
        File part = new File(path + ".part");
        try (InputStream in = HttpClient2.get(mUrl, null).body().byteStream()) {
            File dir = target.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            try (OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            success = part.renameTo(target);
            if (!success) {
                Log.e("ReaderDownloadTask", "cannot move " + part + " to " + target);
            }
        } catch (Exception e) {
            part.delete();
            Log.e("ReaderDownloadTask", "download failed " + mUrl + " : " + e);
        }
        if (listener != null) {
            listener.onDownloadFinished(success);
        }
    }
}
