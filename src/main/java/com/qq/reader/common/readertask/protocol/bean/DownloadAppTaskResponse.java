/*
 * Gson model of the download-task status reply: code and msg give the outcome, and the nested Data
 * holds the coins earned. Fields a reply leaves out stay 0 or null, so getData can return null.
 */
package com.qq.reader.common.readertask.protocol.bean;

import com.qq.reader.common.gsonbean.BaseGsonBean;

/**
 * 下载 APP 任务的进度信息（money/client/queryDownloadTaskStatus）：code 为 0 时 data 里是下载得币数
 */
public class DownloadAppTaskResponse extends BaseGsonBean {
    private int code;
    private String msg;
    private Data data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    public static class Data extends BaseGsonBean {
        private int coin;

        public int getCoin() {
            return coin;
        }
    }
}
