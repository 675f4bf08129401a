/*
 * Builds a GET request for at most one promo material in the reader interstitial slot, with its
 * URL fixed at construction and the listener handed to the base task.
 */
package com.qq.reader.module.readerpagetask;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;
import com.qq.reader.core.readertask.tasks.NetTaskListener;

public class HXGetPromoMaterialTask extends ReaderProtocolJSONTask {
    public HXGetPromoMaterialTask(NetTaskListener listener) {
        super(listener);
        // The path has no leading slash, so StringConstants.BASE_URL must end with one for the URL
        // to be valid.
        mUrl = StringConstants.BASE_URL + "api/v1/promo-material/get?slotCode=reader_interstitial&limit=1";
    }

    @Override
    public String getRequestMethod() {
        return "GET";
    }
}
