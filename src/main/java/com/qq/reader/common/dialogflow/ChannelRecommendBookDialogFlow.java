/*
 * Shows a recommended-book dialog in the dialog queue, either on a normal start (page 0) or for a
 * push page whose id comes from the launch intent or the push URL. onShow2 applies a busy guard, a
 * 10-second throttle, a one-push-page-per-instance rule and configured show limits. It then queues
 * GetRecommendBookWork. RecommendBookTaskCallback receives the network result and calls back into
 * handleResponse. handleResponse keeps only the first data item. showRecommend accepts only
 * category 1, type 4, unexpired items and maps the style to a dialog. Every path clears requesting
 * through proceedToNext or onCancel.
 */
package com.qq.reader.common.dialogflow;

import app.settings.SettingsStore;

import android.text.TextUtils;

import com.qq.reader.activity.MainActivity;
import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.common.gsonbean.BaseGsonBean;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.utils.ActivityUtils2;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemBean;
import com.qq.reader.module.bookstore.qnative.fragment.RecommendBookChannel;
import com.qq.reader.utils.AndroidUiUtils;
import com.tencent.mars.xlog.Log;

import java.util.List;

import json.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 频道推荐书籍
 */
public class ChannelRecommendBookDialogFlow implements DialogFlowManager.DialogFlow {

    /**
     * Static show limits filled by onConfig and shared by every instance. They are compared with
     * the counts stored in SettingsStore.
     */
    public static int startBookShowTimes;
    public static int pushBookShowTimes;

    /**
     * Time of the last request attempt. It backs the 10-second throttle in onShow2.
     */
    public long lastShowTime = 0;

    //0=默认,1=push
    public int pageMode = 0;

    //保证异步请求时只能唯一
    public boolean requesting = false;

    @Override
    public int getWeight(JSONObject pushConfig) {
        return DialogFlowDefaults.getWeight(this, pushConfig);
    }

    @Override
    public String getTag() {
        return "recommend_book";
    }

    /**
     * Bits 0x10, 0x20 and 0x40.
     */
    @Override
    public int getShowTypeMask() {
        return 112;
    }

    @Override
    public void onShow2(int cur, ReaderBaseActivity act) {
        DialogFlowDefaults.logShow(this, cur, act);
        final long now = System.currentTimeMillis();
        // A request already in flight or a finishing activity ends the flow here. Because onCancel
        // clears requesting, the combined value restored afterwards is false.
        if (ActivityUtils2.isActivityFinishing(act) || requesting) {
            boolean bak = requesting;
            onCancel();
            requesting = bak & requesting;
            return;
        }
        if (!(act instanceof MainActivity)) {
            proceedToNext(cur, act);
            return;
        }
        // Within 10 seconds of the last attempt, only a show type with bit 0x20 set gets through.
        // Any other show type skips to the next flow.
        if (now - lastShowTime < 10000L) {
            //免得弹太频繁
            if ((DialogFlowManager.getInstance().getShowType() & 0x20) != 0) {
                //没关系, 这是push
            } else {
                proceedToNext(cur, act);
                return;
            }
        }

        if (RecommendBookChannel.isRecommendDialogShowing(act)) {
            onCancel();
            return;
        }

        // Once a push page has been requested, this instance never requests again. No code shown
        // here resets pageMode to 0.
        if (pageMode == 1) {
            proceedToNext(cur, act);
            return;
        }

        // Set before the async request and cleared again by proceedToNext or onCancel.
        requesting = true;
        lastShowTime = now;

        int pageId = 0;
        // A page id is looked up only for show types with bit 0x20. Otherwise the request uses
        // page 0.
        if ((DialogFlowManager.getInstance().getShowType() & 0x20) != 0) {
            pageId = getPageId(act);
        }

        //检查次数
        if (pageId == 0) {
            pageMode = 0;
            int bookshelf = SettingsStore.getRecommendBookMainDialogShowTimes();
            // Requests only while the configured limit is above the stored count. With
            // startBookShowTimes 3, a stored count of 2 requests, while a stored count of 3 skips.
            if (startBookShowTimes <= bookshelf) {
                proceedToNext(cur, act);
                return;
            }
        } else {
            pageMode = 1;
            int pushBook = SettingsStore.getRecommendBookPushDialogShowTimes();
            if (pushBookShowTimes <= pushBook) {
                proceedToNext(cur, act);
                return;
            }
        }


        // The callback carries this flow, the activity and the queue position, so the response can
        // advance or end the flow later.
        TaskScheduler.getInstance().addTask(new GetRecommendBookWork(
                new RecommendBookTaskCallback(this, act, cur)
                , pageId));
    }

    /**
     * Reads pageId from the intent's data URI first and returns it if it is positive. Otherwise it
     * scans the push URL. Any parse exception is caught and logged, and the method returns the
     * pageId value reached so far, which is 0 unless a step set it.
     */
    public final int getPageId(ReaderBaseActivity activity) {
        int pageId = 0;
        try {
            if (activity.getIntent() != null && activity.getIntent().getData() != null) {
                pageId = Integer.parseInt(activity.getIntent().getData().getQueryParameter("pageId"));
                if (pageId > 0) {
                    return pageId;
                }
            }

            // Splits on & and then on = and takes the first pageId pair. For "a=1&pageId=12" this
            // returns 12. The push URL is cleared on a match, so it is used only once.
            String pushUrl = DialogFlowManager.getPushUrl();
            if (!TextUtils.isEmpty(pushUrl)) {
                String[] split = pushUrl.split("&");
                for (String s : split) {
                    String[] split2 = s.split("=");
                    if (split2 != null && split2.length > 1 && "pageId".equals(split2[0])) {
                        pageId = Integer.parseInt(split2[1]);
                        DialogFlowManager.clearPushUrl();
                        return pageId;
                    }
                }
            }
        } catch (Exception e) {
            Log.d(DialogFlowManager.class.getName(), e.getMessage());
        }
        return pageId;
    }

    @Override
    public void onCancel() {
        requesting = false;
        DialogFlowDefaults.finishFlow(this);
    }

    /**
     * Both keys are read with getInt. If pushBookShowTimes is missing, the JSONException stops
     * before startBookShowTimes is read, leaving it at its previous value.
     */
    @Override
    public void onConfig(JSONObject pushConfig) {
        try {
            pushBookShowTimes = pushConfig.getInt("pushBookShowTimes");
            startBookShowTimes = pushConfig.getInt("startBookShowTimes");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        DialogFlowDefaults.onDestroy(this);
    }


    /**
     * Clears requesting so the next onShow2 call is not treated as a duplicate.
     */
    public void proceedToNext(int cur, ReaderBaseActivity act) {
        requesting = false;
        DialogFlowDefaults.proceedToNext(this, cur, act);
    }

    /**
     * Any failure goes to resultCallback.onFailed, which advances or ends the flow. Parse
     * exceptions are not caught here and reach the caller's catch block. Only the first data item
     * is shown.
     */
    public final void handleResponse(String json, ReaderBaseActivity act, int cur, AndroidUiUtils.ResultCallback resultCallback) {
        RecommendBookResponse recommendBookResponse = JsonParser.fromJson(json, RecommendBookResponse.class);
        if (recommendBookResponse.getCode() != 0) {
            resultCallback.onFailed();
            return;
        }
        if (recommendBookResponse.getDataItemList() == null || recommendBookResponse.getDataItemList().getData().size() == 0) {
            resultCallback.onFailed();
            return;
        }

        if (recommendBookResponse.getDataItemList().getData().get(0) == null) {
            resultCallback.onFailed();
            return;
        } else {
            showRecommend(act, recommendBookResponse.getDataItemList().getData().get(0), cur, resultCallback);
        }
    }

    //只处理分类为1、类型为4且未过期的数据, 按样式选择弹窗
    public void showRecommend(ReaderBaseActivity act, DataItemBean dataItemBean, int cur, AndroidUiUtils.ResultCallback resultCallback) {
        if (dataItemBean == null) {
            resultCallback.onFailed();
            return;
        }

        int category = dataItemBean.getCategory();
        int type = dataItemBean.getType();
        int style = dataItemBean.getStyle();
        long lastTime = dataItemBean.getLastTime();
        if (category != 1) {
            resultCallback.onFailed();
            return;
        } else {
            if (type != 4) {
                resultCallback.onFailed();
                return;
            }

            // lastTime acts as an expiry timestamp in milliseconds. Once the current time passes
            // it, the item is rejected.
            if (System.currentTimeMillis() > lastTime) {
                resultCallback.onFailed();
                return;
            }

            // An H5 presentation takes style 4 regardless of the style field. Otherwise styles 1
            // to 3 map to the same dialog number, so a non-H5 item with style 2 gives 2. Any other
            // style fails.
            int RecommendDialogStyle = 1;
            if (dataItemBean.isPresentationH5()) {
                RecommendDialogStyle = 4;
            } else if (style == 1) {
                RecommendDialogStyle = 1;
            } else if (style == 2) {
                RecommendDialogStyle = 2;
            } else if (style == 3) {
                RecommendDialogStyle = 3;
            } else {
                resultCallback.onFailed();
                return;
            }
            RecommendBookChannel.postShowRecommendDialog(RecommendDialogStyle, act, dataItemBean, cur, resultCallback);
        }

    }

    public static int getPageMode(ChannelRecommendBookDialogFlow flow) {
        return flow.pageMode;
    }

    /**
     * Static entry point used by RecommendBookTaskCallback to reach handleResponse.
     */
    public static void dispatchResponse(ChannelRecommendBookDialogFlow flow, String json, ReaderBaseActivity act, int cur,
            AndroidUiUtils.ResultCallback resultCallback) {
        flow.handleResponse(json, act, cur, resultCallback);
    }

    /**
     * Gson bean for the whole response. A code other than 0 is treated as failure.
     */
    public static class RecommendBookResponse extends BaseGsonBean {
        private int code;
        private String message;
        private ChannelRecommendBookDialogFlow.RecommendBookDataItemList dataItemList;

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        public ChannelRecommendBookDialogFlow.RecommendBookDataItemList getDataItemList() {
            return dataItemList;
        }

        public void setDataItemList(ChannelRecommendBookDialogFlow.RecommendBookDataItemList dataItemList) {
            this.dataItemList = dataItemList;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }

    public static class RecommendBookDataItemList extends BaseGsonBean {
        private List<DataItemBean> data;
        private String style;

        public List<DataItemBean> getData() {
            return data;
        }

        public String getStyle() {
            return style;
        }


        public void setData(List<DataItemBean> data) {
            this.data = data;
        }

        public void setStyle(String style) {
            this.style = style;
        }
    }
}
