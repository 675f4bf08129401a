package com.qq.reader.module.bookstore.dataprovider;

import com.qq.reader.common.utils.ReaderUrls;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

import java.util.List;

/**
 * Asks for the monthly subscription's price levels offered to the user (first month, per month,
 * ...), for the button of the monthly-pay guide card.
 */
public class GetEncourageMonthLevelTask extends ReaderProtocolJSONTask {

    public GetEncourageMonthLevelTask(NetTaskListener listener) {
        super(listener);
        mUrl = ReaderUrls.SERVER_HOST + "vip/encourageMonthLevel";
    }

    /** {"body":{"gearList":[...]}} */
    public static class EncourageMonthLevelBean {
        private Body body;

        public Body getBody() {
            return body;
        }
    }

    public static class Body {
        private List<PayLevelBean> gearList;

        public List<PayLevelBean> getGearList() {
            return gearList;
        }
    }

    /**
     * One level: its price, how many days it buys, its unit (2: a trial of days) and whether it is
     * the first month's offer.
     */
    public static class PayLevelBean {
        private double showprice;
        private int days;
        private int unit;
        private boolean firstVipLevel;

        public double getShowprice() {
            return showprice;
        }

        public int getDays() {
            return days;
        }

        public int getUnit() {
            return unit;
        }

        public boolean isFirstVipLevel() {
            return firstVipLevel;
        }
    }
}
