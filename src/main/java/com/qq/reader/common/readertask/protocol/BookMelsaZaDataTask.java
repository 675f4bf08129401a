/*
 * Builds a request to one fixed path under the base URL; it sets no parameters or body and hands
 * its listener to the parent.
 */
package com.qq.reader.common.readertask.protocol;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;
import com.qq.reader.core.readertask.tasks.NetTaskListener;

public class BookMelsaZaDataTask extends ReaderProtocolJSONTask {
    public BookMelsaZaDataTask(NetTaskListener listener) {
        super(listener);
        mUrl = StringConstants.BASE_URL + "gear/heytapVip/level";
    }
}
