/*
 * Uploads note records to the cloud and applies the server's per-book answers to the local
 * NoteSyncHandle store. saveNotesToCloud wraps the chapters in a CloudNoteSynSaveTask and queues
 * it on the TaskScheduler. When data arrives, the task listener calls handleSaveResponse, which
 * parses it into a CloudSyncResult and updates each book according to its progress code.
 * Connection errors are only logged. The shared instance holds one ClassifyStatistics listener,
 * which hears about a result only when a note-count check is called for.
 */
package com.qq.reader.cservice.cloud;

import app.model3.ChapterGroup;
import com.qq.reader.bookhandle.db.handle.NoteSyncHandle;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.tencent.mars.xlog.Log;

import java.util.List;

public class CloudNoteSyncManager {
    /**
     * Set lazily by getInstance; because it is public, it can also be replaced directly.
     */
    public static CloudNoteSyncManager instance;
    /**
     * Null means results are never forwarded.
     */
    public ClassifyStatistics listener = null;

    public static CloudNoteSyncManager getInstance() {
        if (instance == null) {
            instance = new CloudNoteSyncManager();
        }
        return instance;
    }

    /**
     * Returns once the task is queued; the outcome comes back later through handleSaveResponse.
     */
    public void saveNotesToCloud(final List<ChapterGroup> chapters) {
        final CloudNoteSynSaveTask cloudTask =
                new CloudNoteSynSaveTask(new NetTaskListener() {
                    @Override
                    public void onConnectionError(ReaderProtocolTask task,
                            Exception e) {
                        Log.e("saveLocalNotes onConnectionError: ", e.toString());

                    }

                    @Override
                    public void onConnectionRecieveData(ReaderProtocolTask task,
                            String dataStr, long contentLength) {
                        handleSaveResponse(task, dataStr);
                    }
                }, chapters);
        TaskScheduler.getInstance().addTask(cloudTask);
    }

    public final void handleSaveResponse(ReaderProtocolTask task, String dataStr) {
        // A null result skips all updates and never reaches the listener, since needCheckNoteCount
        // stays false.
        CloudSyncResult result = CloudNoteSynSaveTask.parseNoteSaveReceiveData(dataStr);
        boolean needCheckNoteCount = false;
        if (result != null) {
            // For a non-negative code, each returned book is handled by its progress value. Values
            // other than 0, 1000 and 2000 are ignored.
            if (result.code >= 0) {
                ChapterGroup oicCloudRecord;
                for (int i = 0; i < (result.books.size()); i++) {
                    oicCloudRecord = result.books.get(i);
                    // Progress 0 stamps the local record with the server's total pages. It uses
                    // the returned duration as the time when it is positive, and the current time
                    // otherwise.
                    if (oicCloudRecord.getProgress() == 0) {
                        NoteSyncHandle.getInstance().updateRecord(oicCloudRecord.getLabel(),
                                oicCloudRecord.getKey(),
                                oicCloudRecord.getTotalPages(),
                                oicCloudRecord.getDuration() > 0 ? oicCloudRecord.getDuration() :
                                      System.currentTimeMillis(), true);
                    }
                    else if (oicCloudRecord.getProgress() == 1000) {
                        // Progress 1000: if the local page number is larger, the local copy stays
                        // and a check is requested. For example, local 12 against cloud 10 sets
                        // the flag. Otherwise the cloud record is inserted and, on success,
                        // stamped with the current time.
                        ChapterGroup localRecord = NoteSyncHandle.getInstance().queryRecord(oicCloudRecord.getLabel(), oicCloudRecord.getKey());
                        if (localRecord.getPageNumber() > oicCloudRecord.getPageNumber()) {
                            needCheckNoteCount = true;
                        }
                        else if (NoteSyncHandle.getInstance().insertRecord(oicCloudRecord)) {
                            NoteSyncHandle.getInstance().updateRecord(oicCloudRecord.getLabel(),
                                    oicCloudRecord.getKey(),
                                    oicCloudRecord.getTotalPages(),
                                    System.currentTimeMillis(), true);
                        }
                    }
                    else if (oicCloudRecord.getProgress() == 2000) {
                        // Progress 2000 resets total pages to 0 and stamps the current time.
                        NoteSyncHandle.getInstance().updateRecord(oicCloudRecord.getLabel(),
                                oicCloudRecord.getKey(), 0L, System.currentTimeMillis(), true);
                    }
                }
            }
            else if (result.code == -1000) {
                // Code -1000 requests the check without touching any record; other negative codes
                // do nothing.
                needCheckNoteCount = true;
            }
        }
        if (listener != null && needCheckNoteCount) {
            listener.onResult(result);
        }
    }

    public void setListener(ClassifyStatistics listener) {
        this.listener = listener;
    }
}
