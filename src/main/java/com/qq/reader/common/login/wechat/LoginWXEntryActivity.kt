/*
 * Turns WeChat SDK responses into app-local login broadcasts. onResp handles only responses of
 * type 1, maps success, user cancel and auth denial to status success, cancel or error, and sends
 * action com.qq.reader.wxlogin.code with type 2, adding the auth code on success.
 */
package com.qq.reader.common.login.wechat

import android.app.Activity
import android.content.Intent

import com.tencent.mars.xlog.Log
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

abstract class LoginWXEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onResp(resp: BaseResp) {
        Log.i(TAG, "onResp()... resp.errCode = " + resp.errCode + " resp.errStr " + resp.errStr)
        val intent = Intent()
        // Limits the broadcast to this app's own package.
        intent.setPackage(packageName)
        if (resp.type == 1) {
            when (resp.errCode) {
                BaseResp.ErrCode.ERR_OK -> {
                    // The cast assumes a type-1 success response is a SendAuth.Resp.
                    val sendResp = resp as SendAuth.Resp
                    Log.i(TAG, "onResp()...wxlogin onResp points=" + System.currentTimeMillis())
                    intent.action = "com.qq.reader.wxlogin.code"
                    intent.putExtra("status", "success")
                    intent.putExtra("code", sendResp.code)
                    intent.putExtra("type", 2)
                    sendBroadcast(intent)
                }
                BaseResp.ErrCode.ERR_USER_CANCEL -> {
                    intent.action = "com.qq.reader.wxlogin.code"
                    intent.putExtra("type", 2)
                    intent.putExtra("status", "cancel")
                    sendBroadcast(intent)
                }
                BaseResp.ErrCode.ERR_AUTH_DENIED -> {
                    intent.action = "com.qq.reader.wxlogin.code"
                    intent.putExtra("type", 2)
                    intent.putExtra("status", "error")
                    sendBroadcast(intent)
                }
            }
        }
        // Runs for every response, including other types and unmatched codes that send no
        // broadcast.
        finish()
    }

    companion object {
        private val TAG = LoginWXEntryActivity::class.java.simpleName
    }
}
