/*
 * Builds a JSON protocol task by appending the integer tag directly to the month-vip gift URL,
 * using the superclass constructor without a listener.
 */
package com.qq.reader.common.readertask.protocol;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

public class JalteZaGiftTask extends ReaderProtocolJSONTask {
    public JalteZaGiftTask(int tag) {
        this.mUrl = StringConstants.MONTH_VIP_GIFT_URL + tag;

    }
}
