/*
 * A network task that requests the widget's recommended books for a page sex value, with an inner
 * bean into which ContinueReadAppWidget parses the JSON reply list.
 */
package com.qq.reader.appwidget;

import com.qq.reader.common.gsonbean.BaseGsonBean;
import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemBean;

/**
 * 猜你喜欢
 */

public class GetWidgetReadBookWork extends ReaderProtocolJSONTask {

    public GetWidgetReadBookWork(NetTaskListener netTaskListener, int sex) {
        super(netTaskListener);
        // Any value outside 1..2 falls back to 1; for example, 0 or 3 both request pageSex=1.
        if (sex <= 0 || sex > 2) { // validate sex 参数
            sex = 1;
        }
        this.mUrl = StringConstants.SERVER_URL + "bookstore/oppo/add/desk/info?pageSex=" + sex;
    }

    /**
     * Each parsed item wraps one DataItemBean, and the widget binds the first of its elements.
     */
    public class WidgetReadBookBeanResponse extends BaseGsonBean {

        private DataItemBean data;

        public DataItemBean getData() {
            return data;
        }

        public void setData(DataItemBean data) {
            this.data = data;
        }
    }

}
