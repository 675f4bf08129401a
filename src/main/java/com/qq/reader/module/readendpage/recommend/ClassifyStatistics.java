/*
 * Fetches a book's labels asynchronously and hands them to a LabelCallback. loadLabels queues a
 * GetBookDetailTask for the given bid on TaskScheduler, and that task's listener parses the
 * response through parseResponse and buildResult. buildResult finds the labels array and feeds it
 * to LabelResult.parseLabels. Success, connection errors and parse errors are each posted to the
 * main thread with MainThreadRunner before the callback runs, and a null callback is ignored.
 */
package com.qq.reader.module.readendpage.recommend;

import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import threading.MainThreadRunner;

public class ClassifyStatistics {

    /**
     * 书籍标签数据
     */
    public static class BookLabel {
        public long labelId;
        public String labelName;
        public String url;
    }

    public static class LabelResult {
        /**
         * Stays null when the input is null or its labels array is missing or empty; otherwise it
         * holds one entry per array element, in array order.
         */
        public List<BookLabel> labels;

        public void parseLabels(JSONObject json) {
            if (json != null) {
                try {
                    JSONArray labelsArray = json.optJSONArray("labels");
                    if (labelsArray != null && labelsArray.length() > 0) {
                        labels = new ArrayList<>();
                        for (int i = 0; i < labelsArray.length(); i++) {
                            // getJSONObject throws for a non-object element, and the catch below
                            // keeps the entries already added, so [{...}, 5] leaves a one-entry
                            // list.
                            JSONObject labelJson = labelsArray.getJSONObject(i);
                            BookLabel label = new BookLabel();
                            // optLong yields 0 and optString yields an empty string when a key is
                            // absent, so missing fields never throw.
                            label.labelId = labelJson.optLong("labelId");
                            label.labelName = labelJson.optString("labelName");
                            label.url = labelJson.optString("url");
                            labels.add(label);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        public List<BookLabel> getLabels() {
            return labels;
        }
    }

    /**
     * 加载结果回调
     */
    public interface LabelCallback {
        /**
         * Both methods run on the main thread; onLabelsLoaded may receive null when buildResult
         * returns null.
         */
        void onLabelsLoaded(LabelResult result);
        void onFailed(Exception e);
    }

    public static void loadLabels(final String bid, final LabelCallback callback) {

        final GetBookDetailTask GetBookDetailTask = new GetBookDetailTask(new NetTaskListener() {
            @Override
            public void onConnectionError(ReaderProtocolTask readerProtocolTask, Exception e) {
                Log.printErrStackTrace("BookLabelManager", e, "get labes", "error");
                MainThreadRunner.post(() -> {
                    notifyFailed(callback, e);
                });
            }

            @Override
            public void onConnectionRecieveData(ReaderProtocolTask readerProtocolTask, String result, long serverTime) {
                try {
                    JSONObject json = new JSONObject(result);
                    LabelResult labelResult = parseResponse(json);
                    MainThreadRunner.post(() -> {
                        notifySuccess(callback, labelResult);
                    });
                } catch (Exception e) {
                    Log.printErrStackTrace("BookLabelManager", e, "get labes", "error");
                    MainThreadRunner.post(() -> {
                        notifyParseFailed(callback, e);
                    });
                }
            }

            private void notifyFailed(LabelCallback callback, Exception e) {
                if (callback != null) {
                    callback.onFailed(e);
                }
            }

            private void notifySuccess(LabelCallback callback, LabelResult labelResult) {
                if (callback != null) {
                    callback.onLabelsLoaded(labelResult);
                }
            }

            // Calls the same onFailed as a connection error, so callers cannot tell the two
            // failures apart.
            private void notifyParseFailed(LabelCallback callback, Exception e) {
                if (callback != null) {
                    callback.onFailed(e);
                }
            }

        }, bid);

        TaskScheduler.getInstance().addTask(GetBookDetailTask);
    }

    public static LabelResult parseResponse(JSONObject json) {

            return buildResult(json);
    }

    public static LabelResult buildResult(JSONObject json) {
        Log.d("DetailPage", "fillData");
        // A code of -1 returns null and 0 continues. A missing or non-integer code makes parseInt
        // throw here, outside the try, so the exception reaches the listener and becomes onFailed.
        int ret = Integer.parseInt(json.optString("code"));
        if (ret < 0)
            return null;
        try {
            JSONArray labels = null;
            // The array sits either under data, as in {"code":"0","data":{"labels":[...]}}, or at
            // the top level, depending on the channel setting.
            if (ChannelChecker.isDataNested()) {
                JSONObject jData = json.optJSONObject("data");
                if (jData != null) {
                    labels = jData.optJSONArray("labels");
                }
            } else {
                labels = json.optJSONArray("labels");
            }
            JSONObject labelsData = null;
            // Rewrapping under the labels key lets parseLabels read both layouts; with no array,
            // labelsData stays null and the result is a LabelResult whose labels is null.
            if (labels != null) {
                labelsData = new JSONObject();
                labelsData.put("labels", labels);
            }
            LabelResult labelResult = new LabelResult();
            labelResult.parseLabels(labelsData);
            return labelResult;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
