/*
 * Searches a snapshot of the download manager's tasks from the start, returning the first match or
 * null; the class keeps no state beyond its singleton.
 */
package downloads;

import com.qq.reader.common.download.DownloadBookTask;
import com.qq.reader.common.download.DownloadTask;

import download.DownloadTaskManager;

/**
 * Looks up the whole-book download of a book: by the file it downloads to, or by the book id.
 */
public class DownloadHandle {

    private static final DownloadHandle INSTANCE = new DownloadHandle();

    public static DownloadHandle getInstance() {
        return INSTANCE;
    }

    public DownloadBookTask getTaskByPath(String path) {
        // A null path matches nothing, not even a task whose path is null.
        if (path == null) {
            return null;
        }
        for (DownloadTask task : DownloadTaskManager.getInstance().getTasks()) {
            // Each task is cast to DownloadBookTask, which is the type the manager stores.
            if (path.equals(((DownloadBookTask) task).getFilePath())) {
                return (DownloadBookTask) task;
            }
        }
        return null;
    }

    public DownloadBookTask findByBookId(long bookId) {
        for (DownloadTask task : DownloadTaskManager.getInstance().getTasks()) {
            // Compares each task's id with the book id; the first equal task is returned.
            if (task.getId() == bookId) {
                return (DownloadBookTask) task;
            }
        }
        return null;
    }
}
