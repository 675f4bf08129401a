/*
 * Singleton that wires how login state and the current user are read, sends a login broadcast only
 * once the privacy checks allow it, and wipes stored account data on logout. The callbacks
 * registered by init query afresh on every call. Because of that, logout writing login type -1 is
 * what turns later sessions into an EmptyLoginUser. Every route to sendLoginBroadcast either skips
 * the dialogs or passes through an agree callback and onPrivacyAccepted.
 */
package app.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import app.account.AccountManager
import account.AccountUtils
import app.account.EmptyLoginUser
import app.account.LoginUser
import com.qq.reader.common.utils.CommonConfig
import com.qq.reader.common.utils.CommonConstant
import com.qq.reader.core.utils.PreferenceHelper
import com.qq.reader.privacy.PrivacyConfig
import com.qq.reader.privacy.PrivacyDialogs
import com.qq.reader.privacy.PrivacyListener
import com.qq.reader.privacy.PrivacyPolicyDialog
import kotlin.jvm.JvmField

object LoginManager : AccountManager() {

    /**
     * Action of the intent built in sendLoginBroadcast; a new value affects only broadcasts sent
     * afterwards.
     */
    @JvmField
    var loginAction: String = "com.qq.reader.login.coopsdk"

    /**
     * 是否已发送过登录广播
     */
    @JvmField
    var logoutSent = false

    /**
     * The session callback in init writes and then reads this on every getLoginUser call.
     */
    private var loginUser: LoginUser? = null

    fun setLoginUser(value: LoginUser?) {
        loginUser = value
    }

    /**
     * 初始化登录方式和登录信息
     * 登录未成功都认为没有登录
     */
    @JvmStatic
    fun init(context: Context?) {
        setLoginState(object : LoginState {
            override fun isLogin(): Boolean {
                return OtherLoginHelper.getInstance(context).isLoggedIn()
            }
        })
        setLoginSession(object : LoginSession {
            override fun getLoginUser(): LoginUser {
                // Type -1 and any type other than 10 give an EmptyLoginUser; only type 10 asks the
                // helper for its login agent.
                setLoginUser(
                    when (AccountUtils.getLoginType()) {
                        -1 -> EmptyLoginUser()
                        10 -> OtherLoginHelper.getInstance(
                            context
                        ).getLoginAgent()
                        else -> {
                            EmptyLoginUser()
                        }
                    }
                )
                return loginUser!!
            }
        })
    }

    /**
     * 隐私游客先加载协议，否则按需弹出隐私弹窗，最后发送登录广播
     */
    @JvmStatic
    @Synchronized
    fun checkPrivacyAndLogin(
        activity: Activity?,
        flag: Int?
    ) {
        if (PrivacyConfig.isPrivacyVisitor()) {
            // Its onCancel is empty, so a visitor who cancels gets no broadcast.
            PrivacyDialogs.loadProtocol(activity, object : PrivacyPolicyDialog.AgreementListener {
                override fun onAgree() {
                    onPrivacyAccepted(activity, flag)
                }

                override fun onCancel() {
                }
            })
        } else {
            // 正常
            if (PrivacyDialogs.shouldShowPrivacyDialog(activity)) {
                // The cast needs a non-null FragmentActivity whenever this dialog is due; a null
                // or plain Activity throws here.
                PrivacyDialogs.showOppoLoginPrivacy(
                    activity as FragmentActivity,
                    object : PrivacyListener {
                        // Only agreeing leads to the broadcast.
                        override fun onCancel() {
                        }

                        override fun onAgree() {
                            onPrivacyAccepted(activity, flag)
                        }
                    }
                )
            } else {
                sendLoginBroadcast(
                    activity,
                    flag
                )
            }
        }
    }

    @JvmStatic
    @Synchronized
    fun sendLoginBroadcast(
        act: Activity?,
        flag: Int?
    ) {
        // Set before the null check, so it turns true even when act is null and nothing is sent.
        logoutSent = true

        val srcIntent = Intent(loginAction)

        if (act != null) {
            // Only receivers holding CommonConstant.BROADCAST_PERMISSION get it, sent through the
            // application context.
            act.applicationContext
                ?.sendBroadcast(
                    srcIntent, CommonConstant.BROADCAST_PERMISSION
                )
        }
    }

    @JvmStatic
    @Synchronized
    fun logout() {
        currentUser().loginType

        // Type -1 makes the session callback from init return an EmptyLoginUser from now on.
        AccountUtils.setLoginUIN("")
        AccountUtils.setLoginType(-1)
        AccountUtils.setSessionId(null)
        AccountUtils.setUserName("")
        PreferenceHelper.putString(
            "LOGIN",
            "login_uin",
            null
        )
        AccountUtils.setLoginType(-1)
        AccountUtils.setLoginFlag(false)
        AccountUtils.setSynced(false)
        AccountUtils.setLoginType(-1)
        AccountUtils.setAccountName("")
        AccountUtils.setSecret("")
        AccountUtils.setSessionId(null)
        AccountUtils.setUserName("")
        AccountUtils.setLoginSource("")

        // 不够优雅（清除弹窗到隐私协议的标志）
        PrivacyConfig.resetOppoLoginAgreed()

        // 只要没有登录就清除一下消息盒子的红点
        // 1、优惠券
        CommonConfig.setCouponRedDot(false)
        // 2、通知消息
        CommonConfig.setShowNotificationMessageRedDot(false)
        // 3、互动消息
        CommonConfig.setShowInteractionMessageRedDot(false)
    }


    /** 登录 */
    @JvmStatic
    fun launchLogin(
        activity: Activity?,
        isShowUI: Boolean?,
    ): Boolean {
        // Always returns false, whatever the login state; neither parameter is read.
        synchronized(LoginManager::class.java) {
            isLoggedIn()
        }

        return false
    }

    /**
     * Common target of both agree callbacks in checkPrivacyAndLogin.
     */
    private fun onPrivacyAccepted(act: Activity?, flag: Int?) {
        sendLoginBroadcast(act, flag)
    }
}
