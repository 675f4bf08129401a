/*
 * Serves native pages from a file store under the app cache dir and, when needed, from the server.
 * loadPageData fills a page from its stored answer when allowed. It then starts the page's own
 * load task unless the stored data is non-empty and not expired; the task reports to the given
 * handler. Running tasks are kept by page in a weak map, so unReceiveData and doRelease can take
 * their handler away. save, get and remove manage the stored files, each named from its url.
 */
package com.qq.reader.module.bookstore.qnative;

import android.content.Context;
import android.os.Handler;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.module.bookstore.qnative.page.NativeBasePage;
import com.qq.reader.module.bookstore.qnative.storage.task.BaseNativeDataTask;
import com.tencent.mars.xlog.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONObject;

import app.image.util.IoUtils;

/**
 * Loads native pages: a cacheable page is first filled from the page store (the last answer kept
 * under its url) and, when that is missing or expired, loaded from the server by the page's own
 * load task, which reports to the showing screen's handler.
 */
@Route(path = "/bookStoreV2/PageDataLoadService")
public class PageDataLoadServiceImpl implements PageDataLoadService {

    private static final String TAG = "PageDataLoadService";

    private Context context;
    /**
     * Weak keys let a page that is no longer referenced elsewhere drop out with its task entry;
     * every access locks the map itself.
     */
    private final Map<NativeBasePage, BaseNativeDataTask> running = new WeakHashMap<>();

    @Override
    public void init(Context context) {
        // Only the application context is kept, so no screen is held by this service.
        this.context = context.getApplicationContext();
    }

    /**
     * True when the page holds data on return (from the store); the server's answer, if asked
     * for, arrives later at binderHandler.
     */
    @Override
    public boolean loadPageData(Context ctx, NativeBasePage page, Handler binderHandler, boolean reload) {
        if (page == null) {
            return false;
        }
        boolean hasData = false;
        String url = page.getRequestUrl();
        // The store is read only for a normal load of a cacheable page with a url; a forced reload
        // or a page in the reload state goes straight to the server.
        if (!reload && page.getLoadState() != NativeBasePage.LOAD_STATE_RELOAD && page.isCacheable() && url != null) {
            File file = get(url);
            if (file != null) {
                try {
                    String text = readText(file);
                    synchronized (page) {
                        page.fillData(new JSONObject(text));
                    }
                    hasData = !page.getCardList().isEmpty();
                } catch (Exception e) {
                    // A store file that cannot be read or parsed is deleted, so the next load does
                    // not fail on it again.
                    Log.printErrStackTrace(TAG, e, null, null);
                    remove(url);
                }
            }
        }
        // The reload state is cleared here, so a later call may use the store again.
        page.setLoadState(NativeBasePage.LOAD_STATE_NORMAL);
        // Fresh non-empty store data ends the load with no request; stale or empty data still
        // starts the server load, and the return value says whether the page already has cards to
        // show meanwhile.
        if (hasData && !page.isExpired()) {
            return true;
        }
        BaseNativeDataTask task = page.createLoadTask();
        task.setHandler(binderHandler);
        synchronized (running) {
            running.put(page, task);
        }
        TaskScheduler.getInstance().addTask(task);
        return hasData;
    }

    @Override
    public void unReceiveData(NativeBasePage page) {
        synchronized (running) {
            // Only the task's handler is cleared; the task itself is not cancelled here.
            BaseNativeDataTask task = running.remove(page);
            if (task != null) {
                task.setHandler(null);
            }
        }
    }

    @Override
    public void doRelease() {
        synchronized (running) {
            for (BaseNativeDataTask task : running.values()) {
                task.setHandler(null);
            }
            running.clear();
        }
    }

    @Override
    public void save(String url, ByteArrayInputStream bais, IoUtils.ProgressListener listener) {
        File file = fileOf(url);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            IoUtils.copyStream(bais, out, listener, 8192);
        } catch (IOException e) {
            Log.printErrStackTrace(TAG, e, null, null);
            // A failed write removes its partial file, so get does not hand out a truncated
            // answer.
            file.delete();
        } finally {
            IoUtils.closeQuietly(out);
        }
    }

    @Override
    public File get(String url) {
        File file = fileOf(url);
        // An empty file counts as missing.
        return file.exists() && file.length() > 0 ? file : null;
    }

    @Override
    public boolean remove(String url) {
        return fileOf(url).delete();
    }

    private File fileOf(String url) {
        // Falls back to the application's context when init has not been called.
        Context ctx = context != null ? context : BaseApplication.getInstance().getApplicationContext();
        File dir = new File(ctx.getCacheDir(), "nativepage");
        dir.mkdirs();
        // Named like the data loader's cache: the url's hashCode in hex, an underscore and the
        // url's length.
        return new File(dir, Integer.toHexString(url.hashCode()) + "_" + url.length());
    }

    private static String readText(File file) throws IOException {
        FileInputStream in = new FileInputStream(file);
        try {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            IoUtils.copyStream(in, out, null, 8192);
            return out.toString("UTF-8");
        } finally {
            IoUtils.closeQuietly(in);
        }
    }
}
