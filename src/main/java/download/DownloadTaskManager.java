/*
 * Keeps an in-memory list of whole-book download tasks and runs each transfer on the
 * TaskScheduler's IO queue. changeState sets each state and notifies the listeners registered for
 * that state, while the DownloadListener2 given to the two-argument startService hears each start
 * and stop. All list and map access happens under the instance lock; network work and listener
 * calls run outside it. Bytes land in a .part file that is renamed into place only after the whole
 * body is read.
 */
package download;

import android.content.Context;

import com.qq.reader.bookhandle.download.task.DownloadTaskService;
import com.qq.reader.bookhandle.download.task.TaskStateEvent;
import com.qq.reader.bookhandle.download.task.TaskStateListener;
import com.qq.reader.common.download.DownloadBookTask;
import com.qq.reader.common.download.DownloadTask;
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
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import fa.DownloadListener2;
import http.HttpClient2;

/**
 * Downloads whole books (an epub or a whole-text file) into the download folder, one task per
 * book name. Once started, it tells its listener when each download starts and stops, and the
 * state listeners each change of state (started, installing once the file is fetched, then
 * completed or failed).
 */
public final class DownloadTaskManager implements DownloadTaskService {

    /**
     * Eager singleton; the private constructor keeps it the only instance.
     */
    private static final DownloadTaskManager INSTANCE = new DownloadTaskManager();

    /**
     * Guarded by this; getTasks hands out copies, so callers never iterate it unlocked.
     */
    private final List<DownloadBookTask> tasks = new ArrayList<>();
    /**
     * Set only by the two-argument startService; null means no start or stop callbacks.
     */
    private DownloadListener2 listener;
    /**
     * Set by either startService and never cleared here.
     */
    private boolean started;
    /**
     * Per-state listener lists, created on the first addListener for that state and kept even when
     * they become empty.
     */
    private final Map<TaskStateEnum, List<TaskStateListener>> stateListeners = new EnumMap<>(TaskStateEnum.class);

    private DownloadTaskManager() {
    }

    public static DownloadTaskManager getInstance() {
        return INSTANCE;
    }

    @Override
    public synchronized boolean isServiceStarted() {
        return started;
    }

    @Override
    public synchronized void startService(Context context) {
        // Leaves any listener from an earlier two-argument call in place.
        started = true;
    }

    @Override
    public synchronized boolean isRunning() {
        // Only Started and Installing count as running; Paused, Prepared, Failed and completed
        // tasks do not.
        for (DownloadBookTask task : tasks) {
            if (task.getState() == TaskStateEnum.Started || task.getState() == TaskStateEnum.Installing) {
                return true;
            }
        }
        return false;
    }

    @Override
    public synchronized void addListener(TaskStateEnum[] states, TaskStateListener listener) {
        for (TaskStateEnum state : states) {
            List<TaskStateListener> list = stateListeners.get(state);
            if (list == null) {
                // Copy-on-write, so changeState can iterate a list outside the lock while
                // listeners are added or removed.
                list = new CopyOnWriteArrayList<>();
                stateListeners.put(state, list);
            }
            // A listener added twice for a state is kept once, so it hears each change once.
            if (!list.contains(listener)) {
                list.add(listener);
            }
        }
    }

    @Override
    public synchronized void removeListener(TaskStateEnum[] states, TaskStateListener listener) {
        for (TaskStateEnum state : states) {
            List<TaskStateListener> list = stateListeners.get(state);
            if (list != null) {
                list.remove(listener);
            }
        }
    }

    @Override
    public synchronized List<DownloadTask> getTasks() {
        // A snapshot: later adds and removes do not show in the returned list.
        return new ArrayList<DownloadTask>(tasks);
    }

    @Override
    public synchronized void removeTask(DownloadBookTask task) {
        tasks.remove(task);
    }

    public synchronized void startService(Context context, DownloadListener2 listener) {
        this.listener = listener;
        started = true;
    }

    /**
     * Adds the task and starts it; false when a task of the same name is there already.
     */
    public boolean createTask(DownloadBookTask task) {
        // The duplicate check and the add share one lock, so two callers cannot both add the same
        // name; start runs after the lock is released.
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
        // Removes any finished file before downloading again; a task dropped from the list is
        // added back.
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
        // Prepared counts as resumable too; Started, Installing and completed tasks are left
        // alone.
        if (state == TaskStateEnum.Paused || state == TaskStateEnum.Failed || state == TaskStateEnum.Prepared) {
            start(task);
        }
    }

    @Override
    public synchronized void deleteTask(DownloadBookTask task) {
        tasks.remove(task);
        // Removes the finished file at the task's path, not its .part file.
        new File(task.getFilePath()).delete();
    }

    public synchronized DownloadBookTask findTask(String name) {
        for (DownloadBookTask task : tasks) {
            // The first task with an equal name wins.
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
        // Checks under ROOT_PATH/download/ directly, whether or not any task points there.
        return new File(AppConstant.ROOT_PATH + "download/" + fileName).exists();
    }

    /**
     * Sets the task's state and tells the listeners of the new state.
     */
    private void changeState(DownloadBookTask task, TaskStateEnum newState) {
        // The old state is read before the set, so the event carries both.
        TaskStateEnum oldState = task.getState();
        task.setState(newState);
        List<TaskStateListener> list;
        // Only the map lookup is locked; listeners run on the caller's thread, which for every
        // state after Started is the IO task's thread.
        synchronized (this) {
            list = stateListeners.get(newState);
        }
        if (list != null) {
            TaskStateEvent event = new TaskStateEvent(oldState, newState, task);
            for (TaskStateListener listener : list) {
                listener.onStateChanged(event);
            }
        }
    }

    private void start(final DownloadBookTask task) {
        // Started and onDownloadStart happen on the calling thread before the download is queued.
        changeState(task, TaskStateEnum.Started);
        final DownloadListener2 listener;
        synchronized (this) {
            // Read once, so the stop callback goes to the same listener even if startService
            // replaces it meanwhile.
            listener = this.listener;
        }
        if (listener != null) {
            listener.onDownloadStart(task);
        }
        // The transfer runs later on the scheduler's IO task, so start returns at once.
        TaskScheduler.getInstance().addTask(new ReaderIOTask() {
            @Override
            public void run() {
                File file = new File(task.getFilePath());
                // Bytes go to a .part file beside the target, so the target name appears only
                // after a full download.
                File part = new File(file.getPath() + ".part");
                // All three resources close on every path, in reverse order of opening.
                try (okhttp3.Response response = HttpClient2.get(task.getUrl(), null);
                     okhttp3.ResponseBody body = response.body();
                     InputStream in = body.byteStream()) {
                    // A non-success status throws into the catch below, so it fails like a network
                    // error.
                    if (!response.isSuccessful()) {
                        throw new java.io.IOException("HTTP " + response.code());
                    }
                    file.getParentFile().mkdirs();
                    // contentLength is -1 when the server sends none; progress then reports a
                    // total of 0, e.g. (8192, 0) after the first buffer.
                    long total = body.contentLength();
                    long done = 0;
                    try (OutputStream out = new FileOutputStream(part)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        // read returns -1 at end of stream; the loop stops there.
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                            done += n;
                            task.setProgress(done, total > 0 ? total : 0);
                        }
                    }
                    // Installing is announced and then at once replaced by the result of the
                    // rename.
                    changeState(task, TaskStateEnum.Installing);
                    changeState(task, part.renameTo(file) ? TaskStateEnum.InstallCompleted : TaskStateEnum.Failed);
                } catch (Exception e) {
                    part.delete();
                    changeState(task, TaskStateEnum.Failed);
                    Log.e("DownloadTaskManager", "download failed " + task.getUrl() + " : " + e);
                }
                // The stop callback comes after both success and failure.
                if (listener != null) {
                    listener.onDownloadStop(task);
                }
            }
        });
    }
}
