/*
 * Concrete login user that keeps some values in private fields of this instance and forwards the
 * rest to AccountUtils. A field-backed pair round-trips through the object: setVipStatus(2)
 * followed by getVipStatus() returns 2, which makes isVip() true. Forwarded members read or write
 * through AccountUtils on every call instead. The identity properties from LoginInfoBase are
 * overridden to read from AccountUtils each time they are accessed, replacing the base defaults.
 */
package app.account

import account.AccountUtils

open class LoginUserImpl : LoginUser() {

    /**
     * Locally stored values follow. Each starts at 0, 0L, false or an empty string until its
     * setter runs.
     */
    private var balance = 0
    private var sessionId: String = ""
    private var sessionKey: String = ""
    private var accountName: String = ""
    private var loginSource = 0
    private var loginTime = 0L
    private var expireTime : Long = 0
    private var loginFlag : Boolean = false
    private var sessionToken : String = ""
    private var platformType : Int = 0
    private var accountType : Int = 0
    /**
     * Drives isVip() and AccountManager.isVipVisible(): any value above 0 makes both true, the
     * latter only while logged in.
     */
    private var vipStatus : Int = 0
    private var vipLevel : Int = 0
    private var appVersion : Int = 0

    override fun setSessionId(sId: String) {
        this.sessionId = sId
    }

    override fun setSessionKey(sKey: String) {
        this.sessionKey = sKey
    }  override fun setSessionToken(sToken: String) {
        this.sessionToken = sToken
    }  override fun setAccountName(aName: String) {
        this.accountName = aName
    }

    /**
     * The secret is handed to AccountUtils and not kept on this object.
     */
    override fun setSecret(str: String) {
        AccountUtils.setSecret(str)
    }

    override fun setPushToken(token: String) {
        AccountUtils.setPushToken(token)
    }

    override fun getVipStatus(): Int {
        return vipStatus
    }

    /**
     * Taken from AccountUtils; the local vipStatus and vipLevel fields play no part in it.
     */
    override fun getVipEndTime2(): String {
        return AccountUtils.getVipEndTime()
    }

    override fun getVipLevel(): Int {
        return vipLevel
    }

    /**
     * Read from AccountUtils on every call, not from any field of this instance.
     */
    override fun getLoginPlatform(): Int {
        return AccountUtils.getLoginPlatform()
    }

    override fun isLoginFlag(): Boolean {
        return AccountUtils.isLoginFlag()
    }

    /**
     * Push and app/device settings are forwarded to AccountUtils, so nothing here records them.
     */
    override fun setPushEnabled(enabled: Boolean) {
        AccountUtils.setPushEnabled(enabled)
    }

    override fun setAppType(appType: Int) {
        AccountUtils.setAppType(appType)
    }
    override fun setDeviceType(deviceType: Int) {
        AccountUtils.setDeviceType(deviceType)
    }

    /**
     * Balance is held locally, unlike score and coins, which come from AccountUtils.
     */
    override fun setBalance(balance: Int) {
        this.balance = balance
    }

    override fun getBalance(): Int {
        return balance
    }

    override fun setLoginSource(loginSource: Int) {
        this.loginSource = loginSource
    }

    override fun setLoginTime(loginTime: Long) {
        this.loginTime = loginTime
    }
    override fun setExpireTime(expireTime: Long) {
        this.expireTime = expireTime
    }
    override fun setLoginFlag(loginFlag: Boolean) {
        this.loginFlag = loginFlag
    }
    /**
     * Level, rank and verification go to AccountUtils; no getter in this class reads them back.
     */
    override fun setUserLevel(userLevel: Int) {
        AccountUtils.setUserLevel(userLevel)
    }  override fun setUserRank(userRank: Int) {
        AccountUtils.setUserRank(userRank)
    }
    override fun setVerified(verified: Boolean) {
        AccountUtils.setVerified(verified)
    }  override fun setPlatformType(platformType: Int) {
        this.platformType = platformType
    }
    override fun setAccountType(accountType: Int) {
        this.accountType = accountType
    }
    override fun setVipStatus(vipStatus: Int) {
        this.vipStatus = vipStatus
    }
    override fun setAppVersion(appVersion: Int) {
        this.appVersion = appVersion
    }
    /**
     * Account id, avatar, mobile id and nickname are all fetched from AccountUtils on each call;
     * this object caches none of them.
     */
    override fun getAccountId2(): String {
        return AccountUtils.getAccountId()
    }
    override fun setVipLevel(vipLevel: Int) {
        this.vipLevel = vipLevel
    }
    override fun getLoginAvatar2(): String {
        return AccountUtils.getLoginAvatar()
    }
    override fun setRegion(region: Int) {
        AccountUtils.setRegion(region)
    }
    override fun getUserType(): Int {
        return AccountUtils.getUserType()
    }
    override fun getUserStatus(): Int {
        return AccountUtils.getUserStatus()
    }
    override fun getDeviceId3(): String {
        return AccountUtils.getDeviceId()
    }
    override fun getAccountName(): String {
        return accountName
    }
    override fun getLoginTime(): Long {
        return loginTime
    }
    override fun getExpireTime(): Long {
        return expireTime
    }
    /**
     * Score and coins are fetched afresh from AccountUtils on each call, with no copy kept here.
     */
    override fun getUserScore(): Int {
        return AccountUtils.getUserScore()
    }
    override fun getUserCoins(): Int {
        return AccountUtils.getUserCoins()
    }
    override fun getMobileId2(): String {
        return AccountUtils.getMobileId()
    }
    override fun getAccountType(): Int {
        return accountType
    }
    override fun getLoginNickname2(): String {
        return AccountUtils.getLoginNickname()
    }

    /**
     * Replaces the LoginInfoBase default of -1 with the value AccountUtils gives on each read.
     */
    override val loginType: Int
        get() {
            return AccountUtils.getLoginType()
        }

    override val wxOpenId: String
        get() {
            return AccountUtils.getWXOpenId()
        }

    override val loginKey: String
        get() {
            return AccountUtils.getLoginKey()
        }

    override val loginUin: String
        get() {
            return AccountUtils.getLoginUIN()
        }

    /**
     * WxLoginUser reads ywKey from the same source, while EmptyLoginUser overrides it to an empty
     * string.
     */
    override val ywKey: String
        get() {
            return AccountUtils.getYWKey()
        }
}
