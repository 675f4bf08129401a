/*
 * Fetches the user's profile with ProfileNetTask and fans the result out. The response sets the
 * code and loggedIn fields, copies profile values onto the current LoginUser through applyProfile,
 * and updates the coupon red-dot and first-auto-buy config. It then notifies every queued
 * ProfileCallback. Callers register with addCallback, and the list is emptied after one success or
 * error round, so each registration is notified once and then dropped.
 */
package com.qq.reader.common.readertask.protocol;

import app.account.LoginUser;
import app.config7.ReaderConfig;

import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.common.utils.DeviceUtils;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.ServiceLocator;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfileManager {
    /**
     * Last code from the profile response, or 0 when the key is absent. It is set before LoginUser
     * is updated, so it keeps the new value even if later steps throw.
     */
    public int code;
    public boolean loggedIn;
    /**
     * Pending listeners. The list is cleared after each notification round, so a caller must add
     * its callback again for the next request.
     */
    public final ArrayList<ProfileCallback> callbacks = new ArrayList<>();

    public interface ProfileCallback {
        void onProfileError();

        void onProfileReceived(int code, boolean loggedIn);
    }

    public void addCallback(ProfileCallback callback) {
        callbacks.add(callback);
    }

    public void requestProfile() {
        // When DeviceUtils.isHongxiu() is true, no task is scheduled, and callbacks already added
        // are neither notified nor cleared.
        if (!DeviceUtils.isHongxiu()) {
            TaskScheduler.getInstance().addTask(new ProfileNetTask(new NetTaskListener() {
                public void onConnectionRecieveData(ReaderProtocolTask readerProtocolTask, String str, long pageType) {
                    try {
                        Log.e("profile", str);
                        JSONObject jsonObject = new JSONObject(str);
                        UserProfileManager.this.loggedIn = jsonObject.optBoolean("isLogin");
                        UserProfileManager.this.code = jsonObject.optInt("code", 0);
                        // If getLoginUser returns null, applyProfile returns null without changes,
                        // but loginUser.isSynced() below then throws and the callbacks get
                        // onProfileError instead.
                        LoginUser loginUser = ServiceLocator.getService(LoginService.class).getLoginUser();
                        UserProfileManager.applyProfile(loginUser, jsonObject);
                        // The flag is read after applyProfile, so a couponRedPointFlag from this
                        // response is already stored. When that key is absent, the user's previous
                        // value is used.
                        CommonConfig.setCouponRedDot(loginUser.isSynced());
                        ReaderConfig.setFirstAutoBuy(jsonObject.optInt("firstAutoBuy"));
                        // Callbacks run only after the whole response is handled. Any exception,
                        // including bad JSON, is caught and printed, and the callbacks get an
                        // error.
                        if (UserProfileManager.this.callbacks != null && !UserProfileManager.this.callbacks.isEmpty()) {
                            Iterator<ProfileCallback> it = UserProfileManager.this.callbacks.iterator();
                            while (it.hasNext()) {
                                it.next().onProfileReceived(UserProfileManager.this.code, UserProfileManager.this.loggedIn);
                            }
                            UserProfileManager.this.callbacks.clear();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Reuses the error path so callbacks get onProfileError, while fields set
                        // before the failure keep their new values.
                        onConnectionError(readerProtocolTask, e);
                    }
                }

                // With no queued callbacks this does nothing. Otherwise each callback gets
                // onProfileError and the list is emptied.
                public void onConnectionError(ReaderProtocolTask readerProtocolTask, Exception exc) {
                    if (UserProfileManager.this.callbacks != null && !UserProfileManager.this.callbacks.isEmpty()) {
                        Iterator<ProfileCallback> it = UserProfileManager.this.callbacks.iterator();
                        while (it.hasNext()) {
                            it.next().onProfileError();
                        }
                        UserProfileManager.this.callbacks.clear();
                    }
                }
            }));
        }
    }

    /**
     * Copies profile JSON onto loginUser and returns the same object, or null when loginUser is
     * null. Keys read without an isNull check overwrite the field when missing, using optInt's 0
     * or optString's empty string. Keys guarded by isNull keep the previous value when absent or
     * JSON null.
     */
    public static LoginUser applyProfile(LoginUser loginUser, JSONObject jSONObject) throws JSONException {
        boolean z = true;
        if (loginUser == null) {
            return null;
        }
        loginUser.setRegion(jSONObject.optInt("vipType"));
        // Any nonzero vipType marks the user verified. For example, vipType 2 gives true, while a
        // missing vipType reads as 0 and gives false.
        boolean z2 = jSONObject.optInt("vipType") != 0;
        loginUser.setVerified(z2);
        loginUser.setLoginFlag(jSONObject.optBoolean("hasSigned"));
        loginUser.setVipLevel(jSONObject.optInt("vipLevel"));
        loginUser.setUserRank(jSONObject.optInt("leftTicket"));
        loginUser.setUserLevel(jSONObject.optInt("leftMTicket"));
        loginUser.setPlatformType(jSONObject.optInt("missionSize"));
        loginUser.setAppVersion(jSONObject.optInt("unFinishCnt"));
        if (!jSONObject.isNull("balance")) {
            loginUser.setAppType(jSONObject.optInt("balance"));
        }
        if (!jSONObject.isNull("balanceCode")) {
            loginUser.setSeqNo(jSONObject.optInt("balanceCode"));
        }
        if (!jSONObject.isNull("rechargeMsg")) {
            loginUser.setCookie(jSONObject.optString("rechargeMsg"));
        }
        if (!jSONObject.isNull("coupon")) {
            loginUser.setRetryCount(jSONObject.optInt("coupon"));
        }
        if (!jSONObject.isNull("couponRedPointFlag")) {
            loginUser.setSynced(jSONObject.optBoolean("couponRedPointFlag"));
        }
        loginUser.setVipStatus(jSONObject.optInt("norLevel"));
        loginUser.setBalance(jSONObject.optInt("cardCnt"));
        loginUser.setSessionKey(jSONObject.optString("todayRecmmd"));
        if (!jSONObject.isNull("vipEndTime")) {
            loginUser.setPushToken(jSONObject.optString("vipEndTime"));
        }
        if (!jSONObject.isNull("bookTicket")) {
            loginUser.setDeviceType(jSONObject.optInt("bookTicket"));
        }
        if (!jSONObject.isNull("bookTicketEndtime")) {
            loginUser.setSessionId(jSONObject.optString("bookTicketEndtime"));
        }
        if (!jSONObject.isNull("firstsavemsg")) {
            loginUser.setFirstSaveMsg(jSONObject.optString("firstsavemsg"));
        }
        // Unlike the other guarded strings, a missing or null title clears the field to an empty
        // string.
        if (!jSONObject.isNull("rechargeGiftTitle")) {
            loginUser.setAccountName(jSONObject.optString("rechargeGiftTitle"));
        } else {
            loginUser.setAccountName("");
        }
        // rechargeGift is optional. When it is missing or not an object, the id and end fields are
        // left unchanged.
        JSONObject optJSONObject = jSONObject.optJSONObject("rechargeGift");
        if (optJSONObject != null) {
            if (!optJSONObject.isNull("id")) {
                loginUser.setLoginTime(optJSONObject.optLong("id"));
            }
            if (!optJSONObject.isNull("end")) {
                loginUser.setExpireTime(optJSONObject.optLong("end"));
            }
        }
        // autoOpen applies only to a verified user. With vipType 2, autoOpen 0 turns push off and
        // any other value turns it on. With vipType 0, autoOpen is ignored.
        if (z2 && !jSONObject.isNull("autoOpen")) {
            if (jSONObject.optInt("autoOpen") == 0) {
                z = false;
            }
            loginUser.setPushEnabled(z);
        }
        if (!jSONObject.isNull("contractSuspendFlag")) {
            loginUser.setMaxRetry(jSONObject.optInt("contractSuspendFlag"));
        }
        loginUser.setAccountType(jSONObject.optInt("monthConfDiscount"));
        return loginUser;
    }
}
