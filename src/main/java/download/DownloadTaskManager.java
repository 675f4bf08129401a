package download;

import android.content.Context;

import com.qq.reader.common.download.DownloadBookTask;
import com.qq.reader.common.download.TaskStateEnum;
import com.qq.reader.core.config.AppConstant;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ReaderIOTask;
import com.tencent.mars.xlog.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import fa.DownloadListener2;
import http.HttpClient2;

/**
 * Downloads whole books (an epub or a whole-text file) into the download folder, one task per
 * book name. Once started, it tells its listener when each download starts and stops.
 */
public final class DownloadTaskManager {

    private static final DownloadTaskManager INSTANCE = new DownloadTaskManager();

    private final List<DownloadBookTask> tasks = new ArrayList<>();
    private DownloadListener2 listener;
    private boolean started;

    private DownloadTaskManager() {
    }

    public static DownloadTaskManager getInstance() {
        return INSTANCE;
    }

    public synchronized boolean isServiceStarted() {
        return started;
    }

    public synchronized void startService(Context context, DownloadListener2 listener) {
        this.listener = listener;
        started = true;
    }

    /**
     * Adds the task and starts it; false when a task of the same name is there already.
     */
    public boolean createTask(DownloadBookTask task) {
        synchronized (this) {
            if (findTask(task.getName()) != null) {
                return false;
            }
            tasks.add(task);
        }
        start(task);
        return true;
    }

    public void restartTask(DownloadBookTask task) {
        new File(task.getFilePath()).delete();
        synchronized (this) {
            if (!tasks.contains(task)) {
                tasks.add(task);
            }
        }
        start(task);
    }

    /**
     * Starts a paused or failed task again; a running or finished one is left as it is.
     */
    public void resumeTask(DownloadBookTask task) {
        TaskStateEnum state = task.getState();
        if (state == TaskStateEnum.Paused || state == TaskStateEnum.Failed || state == TaskStateEnum.Prepared) {
            start(task);
        }
    }

    public synchronized void deleteTask(DownloadBookTask task) {
        tasks.remove(task);
        new File(task.getFilePath()).delete();
    }

    public synchronized DownloadBookTask findTask(String name) {
        for (DownloadBookTask task : tasks) {
            if (task.getName().equals(name)) {
                return task;
            }
        }
        return null;
    }

    /**
     * Whether fileName is in the download folder.
     */
    public boolean hasFile(String fileName) {
        return new File(AppConstant.ROOT_PATH + "download/" + fileName).exists();
    }

    private void start(final DownloadBookTask task) {
        task.setState(TaskStateEnum.Started);
        final DownloadListener2 listener;
        synchronized (this) {
            listener = this.listener;
        }
        if (listener != null) {
            listener.onDownloadStart(task);
        }
        TaskScheduler.getInstance().addTask(new ReaderIOTask() {
            @Override
            public void run() {
                File file = new File(task.getFilePath());
                File part = new File(file.getPath() + ".part");
                try (InputStream in = HttpClient2.get(task.getUrl(), null).body().byteStream()) {
                    file.getParentFile().mkdirs();
                    try (OutputStream out = new FileOutputStream(part)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                        }
                    }
                    task.setState(part.renameTo(file) ? TaskStateEnum.InstallCompleted : TaskStateEnum.Failed);
                } catch (Exception e) {
                    part.delete();
                    task.setState(TaskStateEnum.Failed);
                    Log.e("DownloadTaskManager", "download failed " + task.getUrl() + " : " + e);
                }
                if (listener != null) {
                    listener.onDownloadStop(task);
                }
            }
        });
    }
}
