/*
 * Builds a POST request that queries several ad positions in one call. The position ids are read
 * from ConcessionAdDataHandler once, in the constructor. The JSON body is rebuilt on every
 * getRequestContent call and also carries the current user preference setting and channel.
 */
package com.qq.reader.common.readertask.protocol;

import android.text.TextUtils;

import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.tencent.mars.xlog.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import app.ads.ConcessionAdDataHandler;

/**
 * 批量查询活动广告位
 */
public class CheckUserActivityConcessionLinkTask extends ReaderProtocolJSONTask {

    private final String[] positionIds;


    public CheckUserActivityConcessionLinkTask(NetTaskListener listener) {
        super(listener);
        positionIds = ConcessionAdDataHandler.getInstance().getAdPositionIds();
        mUrl = StringConstants.BASE_URL + "bookad/batchQueryAds";
        Log.d("CheckActivityAreaReddotTask", "CheckActivityAreaReddotTask mUrl=" + mUrl);
    }

    @Override
    public String getContentType() {
        return "application/json";
    }

    @Override
    public String getRequestContent() {

        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            // Null or empty ids are skipped, so an array of only empty ids sends an empty
            // positionIds list. A null array throws here, and once the exception is caught below
            // the body is just {}.
            for (String positionId : positionIds) {
                if (!TextUtils.isEmpty(positionId)) {
                    jsonArray.put(positionId);
                }
            }
            jsonObject.put("positionIds", jsonArray);
            jsonObject.put("property", CommonConfig.getWebUserLike());
            jsonObject.put("channel", CommonUtility.getChannel());
            jsonObject.put("justNowOrWithFuture", 1);

            Log.i("CheckUserActivityConcessionLinkTask", "UploadBadgeStatusTask mBadgeTreeNodeItems prams=" + jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public String getRequestMethod() {
        return "POST";
    }
}
