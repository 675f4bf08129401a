/*
 * Builds a JSON protocol task whose URL is the fixed app ad record number address from
 * StringConstants, with no request parameters added.
 */
package com.qq.reader.common.readertask.protocol;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

/**
 * 获取应用广告记录次数
 */
public class ObtainAppAdvRecordNum extends ReaderProtocolJSONTask {
    public ObtainAppAdvRecordNum(NetTaskListener mListener) {
        super(mListener);
        this.mUrl = StringConstants.APP_ADV_RECORD_NUM_URL;
    }
}
