/*
 * Queues one IO task that asks the book handle service's follow-new-content helper to send its
 * request. The context argument is not used.
 */
package com.qq.reader.cservice.bookfollow;

import android.content.Context;

import com.qq.reader.BookHandleService;
import com.qq.reader.ServiceLocator;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ReaderIOTask;

/**
 * 追更：协议同意后（首次安装）查询一次书架上在线书的更新，有新章节的书在书架上标出。
 */
public class BookFollowHelper {

    public static void init(Context context) {
        // 查询先读书架数据库，放到 IO 线程
        TaskScheduler.getInstance().addTask(new ReaderIOTask() {
            @Override
            public void run() {
                // Runs on the IO task thread, so the request starts off the caller's thread.
                ServiceLocator.getService(BookHandleService.class).getFollowNewContent().request();
            }
        });
    }
}
