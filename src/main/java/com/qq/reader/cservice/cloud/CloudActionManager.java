package com.qq.reader.cservice.cloud;

import android.content.Context;

import com.qq.reader.BookHandleService;
import com.qq.reader.ServiceLocator;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.tencent.mars.xlog.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.bookmark2.MarkFactory;
import app.listener.StateListener;
import sync.CloudSyncTask;

/**
 * The cloud shelf's sync manager. Every task goes to the cloud shelf URL as a shelf method with
 * book ids (CloudSynBookShelfHxTask); the answer holds the cloud shelf as it now stands, whose
 * books are put on the local shelf (MarkFactory.markFromJson keeps the local reading progress) and
 * whose version is stored. Reading progress goes to the read-record URL. Nothing is sent without a
 * login; a login the server refuses reaches the listener as onSyncStart, which the shelf answers
 * with "log in first".
 */
public class CloudActionManager implements CloudSyncCallback {

    private static final String TAG = "CloudActionManager";
    /** The server's answer to a request without a valid login. */
    private static final int CODE_NOT_LOGIN = -110;

    private static volatile CloudActionManager instance;

    /** Listeners of the callers that asked for a sync, by the caller's request id. */
    private final Map<Integer, CloudSyncListener> listeners = new ConcurrentHashMap<>();

    /**
     * One manager for the app; the context is not kept.
     */
    public static CloudActionManager getInstance(Context context) {
        if (instance == null) {
            synchronized (CloudActionManager.class) {
                if (instance == null) {
                    instance = new CloudActionManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void registerListener(int requestId, CloudSyncListener listener) {
        if (listener != null) {
            listeners.put(requestId, listener);
        }
    }

    @Override
    public void unregisterListener(int requestId) {
        listeners.remove(requestId);
    }

    /**
     * Sends the action; the listener (or the one registered under the task's request id) hears
     * how it went.
     */
    @Override
    public void addAction(CloudSyncTask task, boolean fromUser, CloudSyncListener listener) {
        run(task, listenerOf(task, listener), false);
    }

    /**
     * Pulls the cloud shelf; allPull tells the listener whether the whole shelf was asked for.
     */
    @Override
    public void startSync(CloudSyncTask task, boolean fromUser, CloudSyncListener listener, boolean allPull) {
        run(task, listenerOf(task, listener), allPull);
    }

    @Override
    public void syncNow(CloudSyncListener listener) {
        run(new sync.SyncRequestImpl(), listener, true);
    }

    /**
     * Sends a shelf method for the mark's book, or for the ids when there is no mark. Without a
     * login the listener's onDataCleared asks the caller to log in; otherwise
     * onItemStateChanged(message, success) reports the answer.
     */
    @Override
    public void doBookshelfAction(String method, Mark mark, long[] ids, StateListener listener) {
        if (!isLogin()) {
            if (listener != null) {
                listener.onDataCleared();
            }
            return;
        }
        long[] bookIds = mark != null ? new long[]{mark.getBookId()} : ids;
        TaskScheduler.getInstance().addTask(new CloudSynBookShelfHxTask(new NetTaskListener() {
            @Override
            public void onConnectionRecieveData(ReaderProtocolTask task, String jsonTxt, long receiveLength) {
                JSONObject json = parse(jsonTxt);
                int code = json == null ? -1 : json.optInt("code", -1);
                if (code == 0) {
                    saveCloudShelf(json.optJSONObject("data"));
                }
                if (listener != null) {
                    if (code == CODE_NOT_LOGIN) {
                        listener.onDataCleared();
                    } else {
                        listener.onItemStateChanged(json == null ? "" : json.optString("msg"), code == 0);
                    }
                }
            }

            @Override
            public void onConnectionError(ReaderProtocolTask task, Exception ex) {
                if (listener != null) {
                    listener.onItemStateChanged(ex == null ? "" : String.valueOf(ex.getMessage()), false);
                }
            }
        }, method, bookIds));
    }

    /**
     * Sends the position read in a chapter: book id, chapter id, word offset, the last cloud sync
     * time, and the chapter's id on the server.
     */
    @Override
    public void syncReadProgress(long bookId, int chapterId, int wordOffset, long cloudSynTime, long chapterCcid) {
        if (!isLogin()) {
            return;
        }
        TaskScheduler.getInstance().addTask(new CloudSyncReadRecordHxTask(bookId, chapterCcid, wordOffset, new NetTaskListener() {
            @Override
            public void onConnectionRecieveData(ReaderProtocolTask task, String jsonTxt, long receiveLength) {
            }

            @Override
            public void onConnectionError(ReaderProtocolTask task, Exception ex) {
                Log.w(TAG, "read record not sent: " + ex);
            }
        }));
    }

    private CloudSyncListener listenerOf(CloudSyncTask task, CloudSyncListener listener) {
        if (listener != null) {
            return listener;
        }
        return task == null ? null : listeners.get(task.getRequestId());
    }

    private void run(final CloudSyncTask task, final CloudSyncListener listener, final boolean allPull) {
        if (!isLogin()) {
            if (listener != null) {
                listener.onSyncStart();
            }
            return;
        }
        TaskScheduler.getInstance().addTask(new CloudSynBookShelfHxTask(new NetTaskListener() {
            @Override
            public void onConnectionRecieveData(ReaderProtocolTask netTask, String jsonTxt, long receiveLength) {
                JSONObject json = parse(jsonTxt);
                int code = json == null ? -1 : json.optInt("code", -1);
                JSONObject data = json == null ? null : json.optJSONObject("data");
                int version = 0;
                if (code == 0) {
                    version = saveCloudShelf(data);
                }
                if (listener == null) {
                    return;
                }
                if (code == CODE_NOT_LOGIN) {
                    listener.onSyncStart();
                    return;
                }
                if (code == 0) {
                    // Type 2: the shelf changed; the listener refreshes the books.
                    listener.onBookUpdated(new CloudBookmarkRecord(2, 0, 0, System.currentTimeMillis()), allPull);
                }
                listener.onSyncResult(new CloudSyncResult(version, code, null));
                listener.onSyncEnd();
            }

            @Override
            public void onConnectionError(ReaderProtocolTask netTask, Exception ex) {
                Log.w(TAG, "cloud shelf " + task.getMethod() + " failed: " + ex);
                if (listener != null) {
                    listener.onSyncResult(new CloudSyncResult(0, -1, null));
                    listener.onSyncEnd();
                }
            }
        }, task.getMethod(), task.getBookIds()));
    }

    /**
     * Puts every book of the cloud shelf on the local shelf and stores the shelf's version.
     * Returns the version.
     */
    private int saveCloudShelf(JSONObject data) {
        if (data == null) {
            return 0;
        }
        JSONArray books = data.optJSONArray("books");
        if (books != null) {
            for (int i = 0; i < books.length(); i++) {
                JSONObject book = books.optJSONObject(i);
                if (book != null) {
                    Mark mark = MarkFactory.markFromJson(book, true);
                    ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().saveMark(mark, false);
                }
            }
        }
        int version = data.optInt("version");
        CloudVersionFileUtil.writePrimaryVersion(version);
        return version;
    }

    private static JSONObject parse(String jsonTxt) {
        try {
            return new JSONObject(jsonTxt);
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean isLogin() {
        return ServiceLocator.getService(LoginService.class).isLogin();
    }
}
