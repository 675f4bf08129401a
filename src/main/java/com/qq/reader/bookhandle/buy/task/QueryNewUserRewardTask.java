/*
 * Fetches a user's balance and new-user gift details and reports them through ResultListener. The
 * constructor's which argument picks a parser and URL: 0 goes through checkInBS and the shelf
 * endpoint, 1 through checkInOther and the readpage endpoint, and each sets the inherited
 * mListener and mUrl before the task runs. The fuller parsers also write shared state, storing a
 * positive newUserBill through CommonUtility and copying gift fields onto the current LoginUser,
 * before calling onRewardLoaded. A connection error, a missing balanceinfo object or a caught
 * exception ends in onError.
 */
package com.qq.reader.bookhandle.buy.task;

import app.account.LoginUser;
import com.qq.reader.ServiceLocator;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.tencent.mars.xlog.Log;

import org.json.JSONException;
import org.json.JSONObject;

import device.DeviceInfo;

/**
 * 查询是不是服务器通过付费奖励中心更新新用户是不是还有新用户余额
 */
public class QueryNewUserRewardTask extends ReaderProtocolJSONTask {


    /**
     * May be null; every callback checks it before use, so a task without a listener still runs
     * its parsing and side effects.
     */
    private final ResultListener mResultListner;

    /**
     * With which = 0, isNewUserGift picks the branch inside checkInBS; which = 1 ignores
     * isNewUserGift. Any other value sets neither mListener nor mUrl, leaving whatever the parent
     * constructor set.
     */
    public QueryNewUserRewardTask(final int which, boolean isNewUserGift, ResultListener resultListener) {
        mResultListner = resultListener;
        switch (which) {
            case 0:
                checkInBS(isNewUserGift);
                break;
            case 1:
                checkInOther();
                break;
            default:
                break;
        }
    }

    /**
     * onError carries no detail. In onRewardLoaded, integers read from the response are -1 when
     * the key is missing or not numeric, and rechargeGiftCid is -1 when no user is logged in.
     */
    public interface ResultListener {
        void onError();
        /**
         * @param newUserBill 新人礼包余额
         * @param newUserBillDays 新人礼包的天数
         */
        void onRewardLoaded(int balance, int ticketBalance, int newUserBill, int newUserBillDays,
                            String firstSaveMsg, int cid, int rechargeGiftCid);
    }


    /**
     * isNewUserGift true requests the shelf URL without newUserGift=1 and parses the full balance,
     * updating shared state; false adds newUserGift=1 and reads only the gift amount, days and
     * cid, with no side effects.
     */
    private void checkInBS(boolean isNewUserGift) {
        if (isNewUserGift) {
            mListener = new NetTaskListener() {
                @Override
                public void onConnectionError(final ReaderProtocolTask task, final Exception e) {
                    if (mResultListner != null) {
                        mResultListner.onError();
                    }
                }

                public void onConnectionRecieveData(ReaderProtocolTask task, final String data, long totalSize) {
                    try {
                        // A malformed body throws here and lands in the catch, which reports
                        // onError; catching Exception also covers runtime failures from the login
                        // service or the listener.
                        final JSONObject json = new JSONObject(data);
                        JSONObject balanceinfo = json.optJSONObject("balanceinfo");
                        if (balanceinfo != null) {
                            // optInt returns -1 here for a missing or non-numeric key, e.g. a
                            // balanceinfo holding only balance=50 yields 50 and -1 for bookTicket,
                            // newUserBill, newUserBillDays and cid.
                            int balance = balanceinfo.optInt("balance", -1);
                            int ticketBalance = balanceinfo.optInt("bookTicket", -1);
                            int newUserBill = balanceinfo.optInt("newUserBill", -1);
                            int newUserBillDays = balanceinfo.optInt("newUserBillDays", -1);
                            int cid = balanceinfo.optInt("cid", -1);
                            int isfirstsave = balanceinfo.optInt("isfirstsave", 0);
                            // optString returns an empty string when the key is absent.
                            String firstsavemsg = balanceinfo.optString("firstsavemsg");
                            // Only a positive amount is stored, so 0 or a missing key (-1) leaves
                            // the previously stored new-user bill unchanged.
                            if (newUserBill > 0) {
                                CommonUtility.setNewUserBill(newUserBill);
                            }
                            // Stays -1 when nobody is logged in, and that value is passed on as
                            // rechargeGiftCid.
                            int loginSource = -1;
                            LoginUser loginUser = ServiceLocator.getService(LoginService.class).getLoginUser();
                            if (loginUser != null){
                                // isNull is true for a missing key and for JSON null, so the
                                // account name is replaced only when rechargeGiftTitle has a
                                // value.
                                if (!balanceinfo.isNull("rechargeGiftTitle")){
                                    loginUser.setAccountName(balanceinfo.optString("rechargeGiftTitle"));
                                }
                                // Written unconditionally: a response without rechargeGiftCid sets
                                // the login source to -1.
                                loginSource = balanceinfo.optInt("rechargeGiftCid", -1);
                                loginUser.setLoginSource(loginSource);
                                JSONObject rechargeGift = balanceinfo.optJSONObject("rechargeGift");
                                if (rechargeGift != null){
                                    // The gift's id and end go into the user's login time and
                                    // expire time, each only when present and non-null; an absent
                                    // rechargeGift object leaves both untouched.
                                    if (!rechargeGift.isNull("id")){
                                        loginUser.setLoginTime(rechargeGift.optLong("id"));
                                    }
                                    if (!rechargeGift.isNull("end")){
                                        loginUser.setExpireTime(rechargeGift.optLong("end"));
                                    }
                                }
                            }
                            // Reported after the login user is updated, so a listener reading
                            // LoginUser sees the new values.
                            if (mResultListner != null) {
                                mResultListner.onRewardLoaded(balance, ticketBalance, newUserBill,
                                        newUserBillDays, firstsavemsg, cid, loginSource);

                            }
                        } else {
                            // A response without a balanceinfo object counts as an error.
                            if (mResultListner != null) {
                                mResultListner.onError();
                            }
                        }
                    } catch (Exception e) {
                        // Reported before logging; if the listener threw from onRewardLoaded, it
                        // also receives onError.
                        if (mResultListner != null) {
                            mResultListner.onError();
                        }

                        Log.printErrStackTrace("QueryNewUserRewardTask", e, null, null);
                        e.printStackTrace();
                    }

                }
            };
            mUrl = StringConstants.cmdUrl + "common/cmds/shelf?c=balance&usid=" + DeviceInfo.getUsid();
        } else {
            mListener = new NetTaskListener() {
                @Override
                public void onConnectionError(final ReaderProtocolTask task, final Exception e) {
                    if (mResultListner != null) {
                        mResultListner.onError();
                    }
                }

                public void onConnectionRecieveData(ReaderProtocolTask task, final String data, long totalSize) {
                    try {
                        final JSONObject json = new JSONObject(data);
                        JSONObject balanceinfo = json.optJSONObject("balanceinfo");
                        if (balanceinfo != null) {
                            int newUserBill = balanceinfo.optInt("newUserBill", -1);
                            int newUserBillDays = balanceinfo.optInt("newUserBillDays", -1);
                            int cid = balanceinfo.optInt("cid", -1);
                            if (mResultListner != null) {
                                // This lighter path reports 0 for balance and tickets, an empty
                                // message and -1 for rechargeGiftCid, and neither stores the bill
                                // nor touches the login user.
                                mResultListner.onRewardLoaded(0, 0, newUserBill, newUserBillDays, "", cid,-1);
                            }
                        } else {
                            if (mResultListner != null) {
                                mResultListner.onError();
                            }
                        }
                    } catch (JSONException e) {
                        // Only JSONException is caught here, so a runtime exception thrown by the
                        // listener propagates out of this callback.
                        if (mResultListner != null) {
                            mResultListner.onError();
                        }
                        Log.printErrStackTrace("QueryNewUserRewardTask", e, null, null);
                        e.printStackTrace();
                    }

                }
            };
            mUrl = StringConstants.cmdUrl + "common/cmds/shelf?c=balance&newUserGift=1&usid=" + DeviceInfo.getUsid();

        }

    }

    /**
     * Parses the same fields as the full shelf path plus one extra: balanceCode, when present,
     * becomes the login user's sequence number.
     */
    private void checkInOther() {
        mListener = new NetTaskListener() {

            @Override
            public void onConnectionError(final ReaderProtocolTask task, final Exception e) {
                if (mResultListner != null) {
                    mResultListner.onError();
                }
            }

            public void onConnectionRecieveData(ReaderProtocolTask task, final String data, long totalSize) {
                try {
                    final JSONObject json = new JSONObject(data);
                    Log.d("NewUserReward",""+data);

                    JSONObject balanceinfo = json.optJSONObject("balanceinfo");
                    if (balanceinfo != null) {
                        int balance = balanceinfo.optInt("balance", -1);
                        int ticketBalance = balanceinfo.optInt("bookTicket", -1);
                        int newUserBill = balanceinfo.optInt("newUserBill", -1);
                        int newUserBillDays = balanceinfo.optInt("newUserBillDays", -1);
                        int cid = balanceinfo.optInt("cid", -1);
                        int isfirstsave = balanceinfo.optInt("isfirstsave", 0);
                        String firstsavemsg = balanceinfo.optString("firstsavemsg");
                        if (newUserBill > 0) {
                            CommonUtility.setNewUserBill(newUserBill);
                        }
                        int loginSource = -1;
                        LoginUser loginUser = ServiceLocator.getService(LoginService.class).getLoginUser();
                        if (loginUser != null){
                            if (!balanceinfo.isNull("rechargeGiftTitle")){
                                loginUser.setAccountName(balanceinfo.optString("rechargeGiftTitle"));
                            }
                            // Read with optInt, so a non-numeric balanceCode stores 0.
                            if (!balanceinfo.isNull("balanceCode")){
                                loginUser.setSeqNo(balanceinfo.optInt("balanceCode"));
                            }
                            loginSource = balanceinfo.optInt("rechargeGiftCid", -1);
                            loginUser.setLoginSource(loginSource);
                            JSONObject rechargeGift = balanceinfo.optJSONObject("rechargeGift");
                            if (rechargeGift != null){
                                if (!rechargeGift.isNull("id")){
                                    loginUser.setLoginTime(rechargeGift.optLong("id"));
                                }
                                if (!rechargeGift.isNull("end")){
                                    loginUser.setExpireTime(rechargeGift.optLong("end"));
                                }
                            }
                        }
                        if (mResultListner != null) {
                            mResultListner.onRewardLoaded(balance, ticketBalance, newUserBill, newUserBillDays, firstsavemsg, cid,loginSource);
                        }
                    } else {
                        if (mResultListner != null) {
                            mResultListner.onError();
                        }
                    }
                } catch (Exception e) {
                    if (mResultListner != null) {
                        mResultListner.onError();
                    }

                    Log.printErrStackTrace("QueryNewUserRewardTask", e, null, null);
                    e.printStackTrace();
                }

            }
        };
        // Uses the readpage endpoint with the device usid; the full URL is then logged.
        mUrl = StringConstants.cmdUrl + "common/cmds/readpage?c=balance&usid=" + DeviceInfo.getUsid();
        Log.d("NewUserReward","STATICIS_SERVER_URL"+mUrl);


    }

}
