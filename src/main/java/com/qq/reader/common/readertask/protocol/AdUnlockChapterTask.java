/*
 * Builds a POST request that unlocks chapters after an ad and sends a JSON body that is encrypted
 * before it leaves the task. The constructor picks the endpoint and stores the request values.
 * Later, getRequestContent calls getJsonString, which builds the plain JSON, passes it to
 * ParamEncryptor and wraps the returned key and value in a second JSON object.
 * ChannelChecker.isCbidChannel() is checked once when the URL is chosen and again when the body is
 * built, so the URL and the field names agree only while both checks give the same answer.
 */
package com.qq.reader.common.readertask.protocol;

import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.entity.EncryptKVBean;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.mars.xlog.Log;

import app.util2.ParamEncryptor;

import org.json.JSONException;
import org.json.JSONObject;

public class AdUnlockChapterTask extends ReaderProtocolJSONTask {
    private static final String TAG = "AdUnlockChapterTask";
    private final long mBookId;
    private final long mChapterUUid;
    private final int mUnlockBookType;
    private final long mUnlockChapterCount;
    private final int mUnlockTriggerType;

    /**
     * 解锁章节任务
     *
     * @param unlockChapterCount 解锁章节数
     * @param bookId             书籍ID
     * @param chapterUUid        当前章节ID
     * @param unlockBookType     解锁书籍类型
     * @param unlockTriggerType  解锁触发类型
     * @param task               请求回调
     */
    public AdUnlockChapterTask(long unlockChapterCount, long bookId, long chapterUUid, int unlockBookType,
                               int unlockTriggerType, NetTaskListener task) {
        super(task);
        // The cbid channel uses the chapter adUnlock path, and every other channel posts to the
        // ad-report release path.
        if (ChannelChecker.isCbidChannel()) {
            mUrl = StringConstants.BASE_URL + "api/v1/chapter/adUnlock";
        } else {
            mUrl = StringConstants.BASE_URL + "ad-report/release";
        }
        mBookId = bookId;
        mChapterUUid = chapterUUid;
        mUnlockBookType = unlockBookType;
        mUnlockChapterCount = unlockChapterCount;
        mUnlockTriggerType = unlockTriggerType;

    }

    @Override
    public String getRequestMethod() {
        return "POST";
    }

    @Override
    public String getContentType() {
        return "application/json";
    }

    private String getJsonString() {
        try {
            JSONObject jsonObject = new JSONObject();
            // The cbid branch names the ids cbid and ccid and leaves out unlockBookType, while the
            // other branch sends bookId, currentChapterUUid and unlockBookType. Both then add
            // count and triggerType, so outside the cbid channel, with count 3 and trigger 1, the
            // plain body has five fields, among them count 3 and triggerType 1.
            if (ChannelChecker.isCbidChannel()) {
                jsonObject.put("cbid", mBookId);
                jsonObject.put("ccid", mChapterUUid);
            } else {
                jsonObject.put("bookId", mBookId);
                jsonObject.put("currentChapterUUid", mChapterUUid);
                jsonObject.put("unlockBookType", mUnlockBookType);
            }
            jsonObject.put("count", mUnlockChapterCount);
            jsonObject.put("triggerType", mUnlockTriggerType);
            Log.d(TAG, "request params: " + jsonObject);
            String origin = jsonObject.toString();
            EncryptKVBean encryptKVBean = ParamEncryptor.encryptParams(origin);
            JSONObject enJsonObj = new JSONObject();
            // The body that goes out holds only these two fields, never the plain JSON built
            // above.
            enJsonObj.put("encryptKey", encryptKVBean.getEncryptKey());
            enJsonObj.put("encryptValue", encryptKVBean.getEncryptValue());
            String encryptContent = enJsonObj.toString();
            Log.d(TAG, "getRequestContent originContent: " + origin);
            Log.d(TAG, "getRequestContent encryptContent: " + encryptContent);
            BuglyLog.i(TAG, "getRequestContent originContent: " + origin);
            return encryptContent;
        } catch (JSONException e) {
            Log.printErrStackTrace(TAG, e, null, null);
            e.printStackTrace();
        }
        // This is reached only when a put throws JSONException, and getRequestContent then returns
        // an empty string.
        return "";
    }

    @Override
    public String getRequestContent() {
        return getJsonString();
    }
}
