/*
 * Loads a BaseDataProvider's data and reports to the handler held by DetailRequestParams. loadData
 * first tries the cached answer (memory map, then a file under the app cache dir) unless the cache
 * mode is 0. It delivers that answer only when it parses to a response that is not expired.
 * Otherwise it runs the provider's ReaderDataTask through TaskScheduler; on reply it parses,
 * writes the cache and delivers. deliver runs fetchData, and notify posts the message unless
 * unReceiveData marked the provider after its latest loadData.
 */
package com.qq.reader.module.bookstore.dataprovider.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.module.bookstore.dataprovider.request.DetailRequestParams;
import com.qq.reader.module.bookstore.dataprovider.task.ReaderDataTask;
import com.tencent.mars.xlog.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import app.bookstore.base.BaseDataProvider;
import app.image.util.IoUtils;

/**
 * Loads the data of a BaseDataProvider: a fresh cached answer (kept in memory and on disk under
 * the provider's cache key) when the params allow it, else the provider's request over the
 * network. The provider parses the answer and builds its data items (fetchData); then the
 * params' handler gets 11000000 with the provider, or 11000001 when the load failed.
 */
public class ReaderDataLoader {

    /**
     * Message what values; the message's obj is the provider and arg1 is the params' load type.
     */
    public static final int MSG_LOAD_SUCCESS = 11000000;
    public static final int MSG_LOAD_FAILED = 11000001;

    private static final String TAG = "ReaderDataLoader";
    private static final ReaderDataLoader INSTANCE = new ReaderDataLoader();

    /**
     * Cached answer text by cache key, filled by disk reads and by each network answer; entries
     * leave only through remove.
     */
    private final Map<String, String> memoryCache = Collections.synchronizedMap(new HashMap<String, String>());
    /** Providers whose screen went away: their answers are no longer delivered. */
    private final Map<BaseDataProvider, Boolean> unreceived = Collections.synchronizedMap(new WeakHashMap<BaseDataProvider, Boolean>());

    public static ReaderDataLoader getInstance() {
        return INSTANCE;
    }

    public void loadData(final BaseDataProvider provider, final DetailRequestParams params) {
        if (provider == null || params == null) {
            return;
        }
        // A new load clears an earlier unReceiveData mark, so a screen that loads again gets its
        // answers.
        unreceived.remove(provider);
        final String key = provider.getCacheKey();
        // With cache mode 0 the cache is not read, though the network answer is still written to
        // it.
        if (params.getCacheMode() != 0) {
            String cached = readCache(key);
            if (cached != null) {
                // Locking on the provider keeps this parse from overlapping the network callback's
                // parse or fetchData on another thread.
                synchronized (provider) {
                    provider.parseResponse(cached);
                }
                // A cached text that parses to no response, or an expired one, falls through to
                // the network; the provider keeps that cached parse until a network answer is
                // parsed over it.
                if (provider.getResponse() != null && !provider.isExpired()) {
                    provider.setCached(true);
                    deliver(provider, params, true);
                    return;
                }
            }
        }
        ReaderDataTask task = provider.createTask();
        task.registerNetTaskListener(new NetTaskListener() {
            @Override
            public void onConnectionRecieveData(ReaderProtocolTask t, String jsonTxt, long receiveLength) {
                synchronized (provider) {
                    provider.parseResponse(jsonTxt);
                }
                // An answer that parses to no response is reported as failed and is not written to
                // the cache, so it does not replace an earlier cached answer.
                if (provider.getResponse() == null) {
                    ReaderDataLoader.this.notify(provider, params, MSG_LOAD_FAILED);
                    return;
                }
                provider.setCached(false);
                // The cache is written before deliver, so it keeps the raw answer even when
                // fetchData then fails.
                writeCache(key, jsonTxt);
                deliver(provider, params, false);
            }

            @Override
            public void onConnectionError(ReaderProtocolTask t, Exception ex) {
                Log.e(TAG, "load failed: " + provider.getUrl() + " " + ex);
                ReaderDataLoader.this.notify(provider, params, MSG_LOAD_FAILED);
            }
        });
        TaskScheduler.getInstance().addTask(task);
    }

    /**
     * fetchData runs under the provider lock; any exception it throws becomes a MSG_LOAD_FAILED
     * message instead of leaving this method.
     */
    private void deliver(BaseDataProvider provider, DetailRequestParams params, boolean fromCache) {
        try {
            synchronized (provider) {
                provider.fetchData();
            }
        } catch (Exception e) {
            Log.printErrStackTrace(TAG, e, null, null);
            notify(provider, params, MSG_LOAD_FAILED);
            return;
        }
        notify(provider, params, MSG_LOAD_SUCCESS);
    }

    private void notify(BaseDataProvider provider, DetailRequestParams params, int what) {
        Handler handler = params.getHandler();
        // Nothing is sent without a handler, or when unReceiveData marked the provider after this
        // load started; the mark sits in a weak map, so it does not keep the provider alive.
        if (handler == null || unreceived.containsKey(provider)) {
            return;
        }
        Message msg = handler.obtainMessage(what, provider);
        msg.arg1 = params.getLoadType();
        handler.sendMessage(msg);
    }

    /**
     * The provider's screen is gone: answers still on the way are dropped.
     */
    public void unReceiveData(BaseDataProvider provider) {
        if (provider != null) {
            unreceived.put(provider, Boolean.TRUE);
        }
    }

    /**
     * Forgets the cached answer under key.
     */
    public void remove(String key) {
        // A null key is ignored; the file delete runs whether or not the file exists, and its
        // result is not checked.
        if (key == null) {
            return;
        }
        memoryCache.remove(key);
        fileOf(key).delete();
    }

    private String readCache(String key) {
        // Memory is checked first; a disk hit is copied into memory so later reads skip the file,
        // and any read error yields null, which sends loadData to the network.
        String text = memoryCache.get(key);
        if (text != null) {
            return text;
        }
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            IoUtils.copyStream(in, out, null, 8192);
            text = out.toString("UTF-8");
            memoryCache.put(key, text);
            return text;
        } catch (IOException e) {
            Log.printErrStackTrace(TAG, e, null, null);
            return null;
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    private void writeCache(String key, String text) {
        // Memory is updated even when the disk write fails, so the answer stays cached for the
        // life of the process.
        memoryCache.put(key, text);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(fileOf(key));
            out.write(text.getBytes("UTF-8"));
        } catch (IOException e) {
            Log.printErrStackTrace(TAG, e, null, null);
        } finally {
            IoUtils.closeQuietly(out);
        }
    }

    /**
     * The name is the key's hashCode in hex, an underscore and the key's length: "abc" hashes to
     * 96354, hex 17862, length 3, giving 17862_3; mkdirs runs on each call so the directory exists
     * before any open.
     */
    private static File fileOf(String key) {
        Context context = BaseApplication.getInstance().getApplicationContext();
        File dir = new File(context.getCacheDir(), "providerdata");
        dir.mkdirs();
        return new File(dir, Integer.toHexString(key.hashCode()) + "_" + key.length());
    }
}
