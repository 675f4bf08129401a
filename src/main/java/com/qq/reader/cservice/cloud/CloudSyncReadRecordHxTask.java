/*
 * Network task that POSTs a reading position, namely cbid, ccid and wordOffset, as uncompressed
 * JSON to the cloud read-record URL. The body is built once in the constructor and returned as-is
 * by getRequestContent. Unlike the bookshelf task, it reports that a failed run should be saved to
 * disk.
 */
package com.qq.reader.cservice.cloud;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.tencent.mars.xlog.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudSyncReadRecordHxTask extends ReaderProtocolJSONTask {

    /**
     * A fixed serialVersionUID keeps the serialized form stable. The transient body is left out of
     * that form.
     */
    private static final long serialVersionUID = 1L;
    private transient String jsonString;

    public CloudSyncReadRecordHxTask(long cbid, long ccid, int wordOffset, NetTaskListener netTaskListener) {
        super(netTaskListener);
        mUrl = StringConstants.cloudReadRecordUrl;
        jsonString = getUpListString(cbid,ccid, wordOffset);

    }

    /**
     * Builds {"cbid": …, "ccid": …, "wordOffset": …}. On a JSONException it logs under the tag
     * CloudSynCommitBookTask and returns null.
     */
    private String getUpListString(long cbid,long ccid, int wordOffset) {
        JSONObject jObj = null;
        String result = null;
        try {
            jObj = new JSONObject();
            jObj.put("cbid", cbid);
            jObj.put("ccid",ccid);
            jObj.put("wordOffset", wordOffset);
            result = jObj.toString();
        } catch (JSONException e) {
            Log.printErrStackTrace("CloudSynCommitBookTask", e, null, null);
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public boolean interuptNoConn() {
        return true;
    }

    @Override
    public String getContentType() {
        return "application/json";
    }

    @Override
    public boolean isResponseGzip() {
        return false;
    }

    @Override
    public String getRequestContent() {
        return jsonString;
    }

    @Override
    public String getRequestMethod() {
        return "POST";
    }
    /**
     * 任务失败时是否需要保存至磁盘
     */
    public boolean isNeedSaveFailedTaskToDisk() {
        return true;
    }
}
