/*
 * A process-wide loader that fetches pages of messages (MessageFeed) from disk or from the
 * network, saves them through AccountInfo and reports results to a caller's Handler. loadData
 * sends a feed to loadFromDisk or loadFromNetwork. Network results go through handleDataPackage to
 * storeAndNotify or saveAndNotify, and these end in sendLoadSuccess. The Handler is always held in
 * a WeakReference and every send checks it first, so results are dropped once the receiver is
 * gone. Deletion removes a message from the local database and queues a server delete task.
 * doRelease clears the singleton so the next getInstance builds a new one.
 */
package com.qq.reader.module.qmessage.loader;

import android.os.Handler;
import android.os.Message;

import app.reddot.RedDotSettings;

import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderDBTask;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.module.qmessage.data.MessageDelTask;
import com.qq.reader.module.qmessage.data.MessageLoadDiskDataTask;
import com.qq.reader.module.qmessage.data.MessageObtainTask;
import com.tencent.mars.xlog.Log;

import java.lang.ref.WeakReference;

import manager.BaseManager;

import app.message.AccountInfo;
import app.message.MessageCardStore;
import app.message.MessageFeed;

import app.callback3.LoadCallback;

public class MessageDataLoader extends BaseManager {
    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built instance.
     * doRelease sets it back to null.
     */
    public static volatile MessageDataLoader instance;

    public MessageDataLoader() {
    }

    /**
     * Double-checked locking. The outer check skips the lock once an instance exists, and the
     * inner check stops two threads that both saw null from each building one.
     */
    public static MessageDataLoader getInstance() {
        if (instance == null) {
            synchronized (MessageDataLoader.class) {
                if (instance == null) {
                    instance = new MessageDataLoader();
                }
            }
        }
        return instance;
    }

    /**
     * Mode 3 asks RedDotSettings, modes 2 and 1 ask CommonConfig, and any other mode never shows a
     * red dot.
     */
    public static boolean shouldShowRedDot(int type) {
        switch (type) {
            case 3:
                return RedDotSettings.isMessageActivityRedDot();
            case 2:
                return CommonConfig.isShowInteractionMessageRedDot();
            case 1:
                return CommonConfig.isShowNotificationMessageRedDot();
            default:
                return false;
        }
    }

    /**
     * Saves the page in a database task and then posts success with the same feed. The page's
     * minimum time is read before the task is queued, on the caller's thread.
     */
    public final void saveAndNotify(final WeakReference<Handler> handler,
                                    final MessageFeed dataPackage) {
        final long minTimeOfPage = dataPackage.getStore().getMinTime();
        ReaderDBTask task = new ReaderDBTask() {
            @Override
            public void run() {

                if (!AccountInfo.getInstance().hasMessagesBefore(minTimeOfPage)) {
                    AccountInfo.getInstance().saveMessages(dataPackage);
                }else {
                    AccountInfo.getInstance().saveMessages(dataPackage);
                }
                sendLoadSuccess(handler, dataPackage);
            }
        };
        TaskScheduler.getInstance().addTask(task);
    }

    /**
     * The local delete runs as a queued database task, and the server delete is queued right after
     * without waiting for it. Only the server task reports back to the handler.
     */
    public final void deleteLocalMessage(final WeakReference<Handler> handler,
                                         final long messageID) {
        ReaderDBTask task = new ReaderDBTask() {
            @Override
            public void run() {
                AccountInfo.getInstance().deleteMessage(messageID);
            }
        };
        TaskScheduler.getInstance().addTask(task);
        deleteMessageOnServer(handler, messageID);
    }

    /**
     * Wraps the handler weakly so queued tasks do not keep it reachable.
     */
    public void deleteMessage(final long messageId, final Handler handler) {
        WeakReference<Handler> handlerWeakReference = new WeakReference<>(handler);
        deleteLocalMessage(handlerWeakReference, messageId);
    }

    @Override
    public void doRelease() {
        // Takes the same lock as getInstance so a concurrent creation cannot race with the reset.
        synchronized (MessageDataLoader.class) {
            instance = null;
        }
    }

    /**
     * Posts what 8000004 on a connection error and 8000003 when any response arrives; the response
     * body is not inspected. Nothing is posted if the handler has been collected.
     */
    public final void deleteMessageOnServer(final WeakReference<Handler> handler,
                                            final long messageID) {
        ReaderProtocolJSONTask messageDelTask = new MessageDelTask(messageID);
        messageDelTask
                .registerNetTaskListener(new NetTaskListener() {

                    @Override
                    public void onConnectionError(ReaderProtocolTask task,
                                                  Exception e) {
                        if (null != handler.get()) {
                            Message msg = Message
                                    .obtain();
                            msg.what = 8000004;
                            handler.get().sendMessage(msg);
                        }
                    }

                    @Override
                    public void onConnectionRecieveData(ReaderProtocolTask task,
                                                        String taskName, long serverLongTimeDiff) {
                        if (null != handler.get()) {
                            Message msg = Message
                                    .obtain();
                            msg.what = 8000003;
                            handler.get().sendMessage(msg);
                        }
                    }

                });
        TaskScheduler.getInstance().addTask(messageDelTask);
    }


    /**
     * Source type 0: a page with fewer than 20 cards is marked finished. A page of 7 cards is
     * finished, stored and then reported with arg1 7. An empty page is reported without storing,
     * and a full page of 20 is stored but stays unfinished. Source type 1 reports empty pages
     * directly and saves the others through saveAndNotify. Any other source type posts nothing.
     */
    public final void handleDataPackage(WeakReference<Handler> weakReference, MessageFeed dataPackage) {
        int optResultCount = dataPackage.getCardCount();
        int srcType = dataPackage.getSourceType();
        switch (srcType) {
            case 0:
                if (optResultCount < 20) {
                    dataPackage.setFinished(true);
                    if (optResultCount == 0) {
                        sendLoadSuccess(weakReference, dataPackage);
                        return;
                    }
                }
                storeAndNotify(weakReference, dataPackage);
                break;
            case 1:

                if (optResultCount == 0) {
                    sendLoadSuccess(weakReference, dataPackage);
                } else {
                    saveAndNotify(weakReference, dataPackage);

                }
                break;
        }
    }

    /**
     * Carries the feed in obj and the error code in arg1; every failure path in this class passes
     * -1.
     */
    public final synchronized void sendFailure(WeakReference<Handler> handler, final MessageFeed dataPackage, int errorCode) {
        Handler target = handler.get();
        if (null != target) {
            Message msg = Message.obtain();
            msg.what = 8000002;
            msg.obj = dataPackage;
            msg.arg1 = errorCode;
            target.sendMessage(msg);
        }
    }

    public final synchronized void sendRedDotUpdate(WeakReference<Handler> handler) {
        Handler target = handler.get();
        if (null != target) {
            Message msg = Message.obtain();
            msg.what = 8000005;
            target.sendMessage(msg);
        }
    }

    /**
     * arg1 holds the card count, so the receiver learns the page size without unpacking obj.
     */
    public final synchronized void sendLoadSuccess(WeakReference<Handler> handler, final MessageFeed dataPackage) {
        Handler target = handler.get();
        if (null != target) {
            Message msg = Message.obtain();
            msg.what = 8000001;
            msg.obj = dataPackage;
            msg.arg1 = dataPackage.getCardCount();
            target.sendMessage(msg);
        }
    }

    /**
     * A null feed or handler is ignored silently. Source types 2 and 0 both start from disk; every
     * other source type goes straight to the network.
     */
    public void loadData(MessageFeed dataPackage, Handler handler) {

        if (dataPackage == null || handler == null) {
            return;
        }

        WeakReference<Handler> handlerWeakReference = new WeakReference<>(handler);
        if (dataPackage.getSourceType() == 2) {
            loadFromDisk(handlerWeakReference, dataPackage);
        } else if (dataPackage.getSourceType() == 0) {
            loadFromDisk(handlerWeakReference, dataPackage);
        } else {
            loadFromNetwork(handlerWeakReference, dataPackage);
        }
    }

    public final void loadFromDisk(final WeakReference<Handler> handler, final MessageFeed dataPackage) {
        final MessageLoadDiskDataTask task = new MessageLoadDiskDataTask(dataPackage);
        task.setLoadListener(new LoadCallback() {
            @Override
            public void onLoadSucess(Object o) {

                // For source type 0, the disk result is posted only when it holds at least 20
                // cards. With 5 cards on disk, a new feed is built with the same timestamp, source
                // type 0 and context, plus the copied mode. That feed is then fetched from the
                // network instead.
                if (dataPackage.getSourceType() == 0) {
                    // fewer than a page on disk: continue from the network
                    if (dataPackage.getCardCount() < 20) {
                        MessageFeed dp = new MessageFeed(dataPackage.getTimestamp(), 0,
                                dataPackage.getStore().getContext());
                        dp.setMode(dataPackage.getMode());
                        loadFromNetwork(handler, dp);
                    } else {
                        sendLoadSuccess(handler, dataPackage);
                    }
                } else if (dataPackage.getSourceType() == 2) {
                    // Source type 2 always posts success. A red-dot update follows only when the
                    // feed's mode passes shouldShowRedDot.
                    if (shouldShowRedDot(dataPackage.getMode())) {
                        sendLoadSuccess(handler, dataPackage);
                        sendRedDotUpdate(handler);
                    } else {
                        sendLoadSuccess(handler, dataPackage);
                    }
                } else {
                    sendLoadSuccess(handler, dataPackage);
                }
            }

            @Override
            public void onLoadFailed(Object o) {
                sendFailure(handler, dataPackage, -1);
            }
        });
        TaskScheduler.getInstance().addTask(task);
    }

    public final void loadFromNetwork(final WeakReference<Handler> handler, final MessageFeed dataPackage) {
        ReaderProtocolJSONTask task = new MessageObtainTask(dataPackage);
        task.registerNetTaskListener(new NetTaskListener() {
            @Override
            public void onConnectionError(ReaderProtocolTask task, Exception e) {
                sendFailure(handler, dataPackage, -1);
            }

            @Override
            public void onConnectionRecieveData(ReaderProtocolTask task, String json, long serverLongTimeDiff) {
                Log.d("Message Load Data", "dataType:" + dataPackage.getMode() + "      json:" + json);
                RedDotSettings.clearPushMessageTag(BaseApplication.getInstance().getApplicationContext(), dataPackage
                        .getMode());
                MessageCardStore store = dataPackage.getStore();
                if (null != store) {
                    store.loadFromJson(json);
                    handleDataPackage(handler, dataPackage);
                }
            }
        });

        TaskScheduler.getInstance().addTask(task);
    }

    /**
     * Saves the page unconditionally, then posts success inside the same database task, so the
     * receiver hears only after the save has finished.
     */
    public final void storeAndNotify(final WeakReference<Handler> handler, final MessageFeed dataPackage) {
        ReaderDBTask task = new ReaderDBTask() {
            @Override
            public void run() {
                AccountInfo.getInstance().saveMessages(dataPackage);
                sendLoadSuccess(handler, dataPackage);
            }
        };
        TaskScheduler.getInstance().addTask(task);
    }
}
