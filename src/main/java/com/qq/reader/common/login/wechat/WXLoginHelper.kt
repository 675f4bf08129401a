package com.qq.reader.common.login.wechat

import android.app.Activity
import android.content.ContentValues
import app.login2.LoginManager
import app.login2.YwLoginCallback
import com.qq.reader.common.login.exception.LoginError
import com.qq.reader.common.login.wxapi.WXApiManager
import com.tencent.mm.opensdk.modelmsg.SendAuth
import listener.CancelListener
import org.json.JSONObject

/**
 * WeChat login: asks the installed WeChat for an auth code (it comes back to LoginWXEntryActivity,
 * which broadcasts it), then logs in with the code through the login SDK's WeChat callback login.
 */
class WXLoginHelper private constructor() {

    interface LoginListener {
        fun onFailure(error: LoginError)

        fun onSuccess(userInfo: WxLoginUser)
    }

    /** Opens WeChat's authorisation; false when WeChat took no request. */
    fun sendAuthRequest(activity: Activity, state: String?): Boolean {
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = state ?: activity.packageName
        return WXApiManager.getInstance().sendReq(req)
    }

    fun loginByCode(code: String, listener: LoginListener) {
        val params = ContentValues()
        params.put("code", code)
        params.put("loginType", LOGIN_TYPE_WX)
        LoginManager.getInstance().requestWithCallback(params, object : YwLoginCallback {
            override fun onSuccess(jsonData: JSONObject) {
                listener.onSuccess(WxLoginUser(jsonData.optJSONObject("data") ?: jsonData))
            }

            override fun onError(errorCode: Int, errorMessage: String?) {
                listener.onFailure(error(errorCode, errorMessage ?: ""))
            }
        }, CancelListener { listener.onFailure(error(-1, "no code")) })
    }

    private fun error(code: Int, message: String): LoginError {
        val error = LoginError()
        error.errorType = LoginError.TYPE_YW
        error.errorCode = code
        error.errorMsg = message
        return error
    }

    companion object {
        /** The login type of a WeChat login (the "type" LoginWXEntryActivity broadcasts). */
        const val LOGIN_TYPE_WX = 2

        private val instance = WXLoginHelper()

        fun getInstance(): WXLoginHelper = instance
    }
}
