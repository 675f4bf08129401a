/*
 * Forwards a book's cloud-sync operations to a CloudSyncManager that initialize creates from the
 * application context and handler. Until initialize runs, and again after release drops the
 * manager, every sync call does nothing. init(Context) does nothing, so only initialize enables
 * syncing. The commit and update calls wrap the unpaid offset and content in a QRTingBook and pass
 * it with the book object.
 */
package com.qq.reader.module.readpage;

import android.content.Context;
import android.os.Handler;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qq.reader.model.book.entity.book.QRTingBook;
import com.qq.reader.service.cloudProxy.ICloudProxyService;

@Route(path = "/readerengine/cloudProxy/service")
public class CloudProxyServiceImpl implements ICloudProxyService {

    /**
     * Null before initialize and after release; every sync method checks it first.
     */
    public CloudSyncManager cloudSyncManager;

    @Override
    public void init(Context context) {
    }

    @Override
    public void initialize(Context applicationContext, Handler handler) {
        cloudSyncManager = new CloudSyncManager(applicationContext, handler);
    }

    @Override
    public void initCurCloudTag(Object curBook) {
        if (cloudSyncManager != null) {
            cloudSyncManager.initCloudTag(null, null, curBook);
        }
    }

    @Override
    public void doCloudSynCommitBook(long notPayOffset, String notPayContent, Object book) {
        if (cloudSyncManager != null) {
            // Carries only the unpaid offset and content; commitBook receives it together with the
            // real book object.
            QRTingBook fakeBook = new QRTingBook(notPayOffset, notPayContent);
            cloudSyncManager.commitBook(null, fakeBook, book);
        }
    }

    @Override
    public void doCloudSynAddBook(Object book) {
        if (cloudSyncManager != null) {
            cloudSyncManager.addBook(book);
        }
    }

    @Override
    public void doCloudSynUpdateBook(long notPayOffset, String notPayContent, Object book) {
        if (cloudSyncManager != null) {
            QRTingBook fakeBook = new QRTingBook(notPayOffset, notPayContent);
            cloudSyncManager.updateBook(null, fakeBook, book);
        }
    }

    @Override
    public void release() {
        if (cloudSyncManager != null) {
            cloudSyncManager = null;
        }
    }
}
