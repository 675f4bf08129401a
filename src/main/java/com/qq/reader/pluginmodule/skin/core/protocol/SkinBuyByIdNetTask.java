package com.qq.reader.pluginmodule.skin.core.protocol;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

/**
 * Buys a skin by its id (themeGetUrl + id); the answer is {"code": 0} on success.
 */
public class SkinBuyByIdNetTask extends ReaderProtocolJSONTask {
    public SkinBuyByIdNetTask(NetTaskListener listener, String skinId) {
        super(listener);
        mUrl = StringConstants.themeGetUrl + skinId;
    }
}
