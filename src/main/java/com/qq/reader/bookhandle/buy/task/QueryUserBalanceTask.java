package com.qq.reader.bookhandle.buy.task;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;

import org.json.JSONObject;

/**
 * Asks for the signed-in user's balances: coins, gift coins, bonus, the new-user benefit, tickets,
 * a tip line and the counts of benefits and coupons. An answer with a code other than 0 or that
 * cannot be read goes to onError.
 */
public class QueryUserBalanceTask extends ReaderProtocolJSONTask {

    public interface BalanceListener {
        void onBalanceLoaded(int balance, int giftBalance, int bonusBalance, int newUserBenefit, int ticket,
                String tip, int benefitCount, int couponCount);

        void onError();

        /**
         * The tip line of the answer, for screens that show it apart from the balances.
         */
        default void onBalanceTip(String tip) {
        }
    }

    public QueryUserBalanceTask(BalanceListener listener) {
        this(listener, 0L);
    }

    /**
     * bookId names the audiobook the balance is asked for, 0 for none.
     */
    public QueryUserBalanceTask(final BalanceListener listener, long bookId) {
        mUrl = StringConstants.apiVersionUrl + "queryUserBalance?bid=" + bookId;
        registerNetTaskListener(new NetTaskListener() {
            @Override
            public void onConnectionRecieveData(ReaderProtocolTask task, String str, long byteRead) {
                try {
                    JSONObject json = new JSONObject(str);
                    if (json.optInt("code", -1) != 0) {
                        listener.onError();
                        return;
                    }
                    listener.onBalanceTip(json.optString("tip", ""));
                    listener.onBalanceLoaded(json.optInt("balance"), json.optInt("giftBalance"),
                            json.optInt("bonusBalance"), json.optInt("newUserBenefit"), json.optInt("ticket"),
                            json.optString("tip", ""), json.optInt("benefitCount"), json.optInt("couponCount"));
                } catch (Exception e) {
                    listener.onError();
                }
            }

            @Override
            public void onConnectionError(ReaderProtocolTask task, Exception e) {
                listener.onError();
            }
        });
    }
}
