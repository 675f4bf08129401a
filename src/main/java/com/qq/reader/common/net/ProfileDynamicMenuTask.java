/*
 * GET task that fetches the profile page's dynamic menu and hands the result to a MenuCallback;
 * the alternate channel uses a different URL. The constructor registers one net listener, which
 * parses the JSON into ProfileDynamicMenuResponse and sorts the items by score, ascending, when
 * code is 0. A connection error, a parse failure or a nonzero code each reach the callback as
 * null. setCallback must run before the response arrives, because while mCallback is null the
 * result is dropped.
 */
package com.qq.reader.common.net;

import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.ReaderUrls;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;

import json.JsonParser;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class ProfileDynamicMenuTask extends ReaderProtocolJSONTask {
    /**
     * Read by the net listener whenever a response or error is delivered.
     */
    MenuCallback mCallback;

    public ProfileDynamicMenuTask() {
        // Both branches register the same listener; only the URL differs.
        if (ChannelChecker.isAlternateChannel()) {
            mUrl = ReaderUrls.ALTERNATE_PERSONAL_MENU_URL;
            registerCallback();
        } else {
            mUrl = ReaderUrls.BASE_URL + "user/personal-menu";
            registerCallback();
        }
    }

    private void registerCallback() {
        registerNetTaskListener(new NetTaskListener() {
            @Override
            public void onConnectionError(ReaderProtocolTask protocolTask,
                    Exception exception) {
                if (mCallback != null) {
                    mCallback.onMenuLoaded(null);
                }
            }

            @Override
            public void onConnectionRecieveData(ReaderProtocolTask protocolTask,
                    String jsonData, long curLen) {
                try {
                    // Any exception here, including a parse failure, is caught below and reported
                    // to the callback as null.
                    ProfileDynamicMenuResponse response = JsonParser.fromJson(jsonData,
                            ProfileDynamicMenuResponse.class);
                    List<DynamicMenuBean> menuList = null;
                    if (response.getCode() == 0) {
                        // A nonzero code leaves menuList null. If code is 0 but data is null, the
                        // sort throws and the catch reports null.
                        menuList = response.getData();
                        // 排序
                        Collections.sort(menuList);
                    }

                    if (mCallback != null) {
                        mCallback.onMenuLoaded(menuList);
                    }
                } catch (Exception e) {
                    if (mCallback != null) {
                        mCallback.onMenuLoaded(null);
                    }
                }
            }
        });
    }

    @Override
    public String getRequestMethod() {
        return "GET";
    }

    public void setCallback(MenuCallback callback) {
        mCallback = callback;
    }

    /**
     * Gets either a score-sorted list or null; null marks a failed request or a nonzero code, not
     * an empty menu.
     */
    public interface MenuCallback {
        void onMenuLoaded(List<DynamicMenuBean> menuList);
    }

    /**
     * Envelope whose message, code and data fields are filled from the response JSON by
     * JsonParser.
     */
    public static class ProfileDynamicMenuResponse implements Serializable {
        private String message;
        private int code;
        private List<DynamicMenuBean> data;

        public ProfileDynamicMenuResponse(String message, int code,
                List<DynamicMenuBean> data) {
            this.message = message;
            this.code = code;
            this.data = data;
        }

        public int getCode() {
            return code;
        }

        public List<DynamicMenuBean> getData() {
            return data;
        }

        public String getMessage() {
            return message;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setData(List<DynamicMenuBean> data) {
            this.data = data;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }

    /**
     * One menu entry: display text, qurl target, icon and a score that sets its position in the
     * list.
     */
    public static class DynamicMenuBean implements Comparable<DynamicMenuBean>, Serializable {
        private String text;
        private String qurl;
        private int score;
        private String icon;

        public DynamicMenuBean(String text, String qurl, int score, String icon) {
            this.text = text;
            this.qurl = qurl;
            this.score = score;
            this.icon = icon;
        }

        @Override
        public int compareTo(DynamicMenuBean dynamicMenuBean) {
            // Ascending by score: scores 3, 1, 2 sort to 1, 2, 3. Equal scores compare as 0, and
            // Collections.sort is stable, so they keep the server's order.
            return getScore() - dynamicMenuBean.getScore();
        }

        public String getIcon() {
            return icon;
        }

        public String getQurl() {
            return qurl;
        }

        public int getScore() {
            return score;
        }

        public String getText() {
            return text;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setQurl(String qurl) {
            this.qurl = qurl;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
