/*
 * Keeps one lazily created shared instance and submits user-task network requests to
 * TaskScheduler. queryUserTask parses the reply into a UserTaskBean and reports it through the
 * holder's callback with a success flag. drawAward and queryReadingStatus pass the caller's
 * listener straight to their tasks, so those callers parse replies themselves.
 */
package com.qq.reader.module.usertask;

import android.content.Context;

import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;

import json.JsonParser;

public class UserTaskManager {
    public static volatile UserTaskManager instance;
    /**
     * Static, yet set by the constructor; because getInstance builds only one instance, it keeps
     * the Context from that first call and ignores later ones.
     */
    public static Context context;

    public UserTaskManager(Context context) {
        this.context = context;
    }

    public static UserTaskManager getInstance(Context context) {
        // Double-checked locking on the volatile field: the inner check stops two threads that
        // both saw null from each creating an instance.
        if (instance == null) {
            synchronized (UserTaskManager.class) {
                if (instance == null) {
                    instance = new UserTaskManager(context);
                }
            }
        }
        return instance;
    }

    public void queryUserTask(final UserTaskCallbackHolder holder) {
        UserTaskGetTask task = new UserTaskGetTask(new NetTaskListener() {
            @Override
            public void onConnectionError(ReaderProtocolTask readerProtocolTask, Exception exp) {
                // The callback is read from the holder when the result arrives, so a callback set
                // after submit is still used; a null callback drops the result.
                if (holder.getCallback() != null) {
                    holder.getCallback().onResult(null, false);
                }
            }

            @Override
            public void onConnectionRecieveData(ReaderProtocolTask readerProtocolTask, String s, long l) {
                try {
                    UserTaskBean bean = JsonParser.fromJson(s, UserTaskBean.class);
                    if (holder.getCallback() != null) {
                        holder.getCallback().onResult(bean, true);
                    }
                } catch (Exception e) {
                    // A parse failure reports the same (null, false) as a connection error.
                    if (holder.getCallback() != null) {
                        holder.getCallback().onResult(null, false);
                    }
                    e.printStackTrace();
                }
            }
        }, holder);
        TaskScheduler.getInstance().submit(task);
    }

    public void drawAward(NetTaskListener listener) {
        TaskScheduler.getInstance().submit(new DrawReadTaskAwardTask(listener));
    }

    public void queryReadingStatus(NetTaskListener listener) {
        TaskScheduler.getInstance().submit(new QueryUserReadTask(listener));
    }

}
