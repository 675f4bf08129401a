/*
 * Loads the chapter list of a local book once per path and shares it among callers. startParse
 * answers from the in-memory MarkCache when it can; otherwise it registers the caller's callback
 * and, unless a task for that path is already running, schedules an IO task. That task reads
 * stored chapter marks from the bookmark database and, if none exist, submits a ChapterParseTask
 * with a chapter-title pattern to the parser's own thread pool. Results go through a
 * ParseCallbackDispatcher, which notifies and removes the path's callbacks and clears its
 * running-task entry.
 */
package com.qq.reader.module.bookchapter.local.parser;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.mark.BookSnapshot;
import app.mark.ChapterCallback;
import app.markcache.MarkCache;

import com.qq.reader.bookhandle.db.handle.BookmarkHandle;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.core.readertask.ReaderTask;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ReaderIOTask;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

public class LocalBookChapterParser {
    public static LocalBookChapterParser instance = null;
    // 解析线程编号计数
    public final AtomicInteger threadCounter = new AtomicInteger();
    // 章节解析线程池
    public final ExecutorService executor;
    // 书章节缓存
    public final MarkCache markManager;
    // 执行中的任务
    public final Map<String, ReaderTask> runningTasks;
    // 章节回调
    public final Map<String, List<ChapterCallback>> callbacks;

    /**
     * The second null check inside the lock stops two threads that both saw null from creating two
     * instances.
     */
    public static LocalBookChapterParser getInstance() {
        if (instance == null) {
            synchronized (LocalBookChapterParser.class) {
                if (instance == null) {
                    instance = new LocalBookChapterParser();
                }
            }
        }
        return instance;
    }

    public LocalBookChapterParser() {
        this.executor = Executors.newCachedThreadPool(this::newThread);
        this.markManager = MarkCache.getInstance();
        this.runningTasks = new ConcurrentHashMap<>();
        this.callbacks = new ConcurrentHashMap<>();
    }

    public List<ChapterCallback> getCallbacks(@NonNull String bookPath) {
        if (TextUtils.isEmpty(bookPath)) {
            return null;
        }
        return callbacks.get(bookPath);
    }

    /**
     * Synchronized so that checking runningTasks and putting the new task happen together;
     * otherwise two calls for one path could both schedule a parse. A null info or a cached path
     * answers the given callback at once, on the calling thread, without registering it, and a
     * later caller for a path already in progress only adds its callback.
     */
    public synchronized void startParse(BookSnapshot info, ChapterCallback callback) {
        if (info == null) {
            if (callback != null) {
                callback.onMarksLoaded(null);
            }
            return;
        }
        String path = info.bookPath;
        if (markManager.hasMarks(path)) {
            if (callback != null) {
                callback.onMarksLoaded(markManager.getMarks(path));
            }
            return;
        }
        addCallback(path, callback);
        if (runningTasks.containsKey(path)) {
            return;
        }
        ReaderIOTask task = new ReaderIOTask() {
            @Override
            public void run() {
                ChapterCallback dispatcher = new ParseCallbackDispatcher(path);
                long start = System.currentTimeMillis();
                Mark[] marks = BookmarkHandle.getInstance().getChapterMarks(path);
                // On a database hit the query time in milliseconds is reported, the marks are
                // cached so later startParse calls return at once, and the dispatcher delivers
                // them.
                if (marks != null && marks.length > 0) {
                    long queryTime = System.currentTimeMillis() - start;
                    ChapterStatReporter.reportStat(path, 1, queryTime);
                    getMarkManager(LocalBookChapterParser.this).putMarks(path, marks);
                    dispatcher.onMarksLoaded(marks);
                    return;
                }
                BookmarkHandle.getInstance().clearChapterMarks(path, false);
                // 匹配章节标题行
                Pattern pattern = Pattern.compile("(第\\s{0,6}[零一二两三四五六七八九十百千万壹贰叁肆伍陆柒捌玖拾佰仟0-9１２３４５６７８９０]{1,10}\\s{0,6}[章节回集卷篇部](?:(?![完]).){0,17}?)(?=\\r?\\n)", Pattern.CASE_INSENSITIVE);
                // The pattern given to the task matches 第, up to six spaces, one to ten Chinese,
                // financial or ASCII and full-width digits, up to six spaces, one unit character,
                // then at most 17 more characters, none of them 完, ending right before a line
                // break; a line 第12章 开始 matches, while a longer title line does not.
                ChapterParseTask parseTask = new ChapterParseTask(info, pattern, dispatcher);
                LocalBookChapterParser.getExecutor(LocalBookChapterParser.this).submit(parseTask);
            }
        };
        // The entry is put before scheduling and removed by the dispatcher after delivery or
        // through removeTask.
        runningTasks.put(path, task);
        TaskScheduler.getInstance().addTask(task);
    }

    public void removeCallback(@NonNull String path, ChapterCallback callback) {
        if (TextUtils.isEmpty(path) || callback == null) {
            return;
        }
        List<ChapterCallback> callbacks = this.callbacks.get(path);
        if (callbacks != null) {
            callbacks.remove(callback);
            if (callbacks.isEmpty()) {
                this.callbacks.remove(path);
            } else {
                this.callbacks.put(path, callbacks);
            }
        }
    }

    public void removeTask(@NonNull String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        runningTasks.remove(path);
    }

    /**
     * Reuses the path's list or makes a copy-on-write one, skips a null or already added callback,
     * and always puts the list back, so a null callback still leaves an entry for the path.
     */
    public final void addCallback(String path, ChapterCallback callback) {
        List<ChapterCallback> cbs = callbacks.get(path);
        if (cbs == null) {
            cbs = new CopyOnWriteArrayList<>();
        }
        if (callback != null && !cbs.contains(callback)) {
            cbs.add(callback);
        }
        callbacks.put(path, cbs);
    }

    public static MarkCache getMarkManager(LocalBookChapterParser parser) {
        return parser.markManager;
    }

    public static ExecutorService getExecutor(LocalBookChapterParser parser) {
        return parser.executor;
    }

    /**
     * Gives pool threads numbered names: ChapterParseThread-0, ChapterParseThread-1 and so on.
     */
    private Thread newThread(Runnable runnable) {
        return new Thread(runnable, "ChapterParseThread-" + threadCounter.getAndIncrement());
    }
}
