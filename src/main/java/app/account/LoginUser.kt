/*
 * Declares the account data a logged-in user exposes as abstract getter and setter pairs, and
 * leaves storage to subclasses. It also adds a few concrete mutable fields that live directly on
 * the instance. isVip is derived from getVipStatus, so it follows whatever value the subclass
 * keeps. Because this class extends LoginInfoBase, every login user also carries the identity
 * properties declared there.
 */
package app.account

abstract class LoginUser : LoginInfoBase() {
    abstract fun setBalance(balance: Int)
    abstract fun getBalance(): Int
    abstract fun setSessionKey(sessionKey: String)
    abstract fun setAccountName(accountName: String)
    abstract fun getAccountName(): String
    abstract fun setLoginSource(loginSource: Int)
    abstract fun setLoginTime(loginTime: Long)
    abstract fun setExpireTime(expireTime: Long)
    abstract fun getLoginTime(): Long
    abstract fun getExpireTime(): Long
    abstract fun getUserScore(): Int
    abstract fun getUserCoins(): Int
    abstract fun setLoginFlag(loginFlag: Boolean)
    abstract fun setUserLevel(userLevel: Int)
    abstract fun setUserRank(userRank: Int)
    abstract fun setVerified(verified: Boolean)
    abstract fun setSessionToken(sessionToken: String)
    abstract fun setPlatformType(platformType: Int)
    abstract fun setAccountType(accountType: Int)
    abstract fun getAccountType(): Int
    abstract fun setSecret(str: String)
    abstract fun getLoginPlatform(): Int
    abstract fun isLoginFlag(): Boolean
    abstract fun setPushToken(token: String)
    abstract fun getLoginAvatar2(): String
    abstract fun getMobileId2(): String
    abstract fun setVipStatus(vipStatus: Int)
    abstract fun getVipStatus(): Int
    /** A member: the VIP status the server last gave is above 0. */
    fun isVip(): Boolean = getVipStatus() > 0
    abstract fun getVipEndTime2(): String
    abstract fun getVipLevel(): Int
    abstract fun getLoginNickname2(): String
    abstract fun getAccountId2() : String
    abstract fun setVipLevel(vipLevel: Int)
    abstract fun setPushEnabled( enabled: Boolean)
    abstract fun setAppType(appType: Int)
    abstract fun setDeviceType( deviceType: Int)
    abstract fun setRegion(region: Int)
    abstract fun setSessionId(sessionId: String)
    abstract fun getUserType(): Int
    abstract fun getUserStatus(): Int
    abstract fun getDeviceId3(): String
    abstract fun setAppVersion(appVersion: Int)
    /**
     * Starts null. The bare get and set lines keep the default accessors.
     */
    var cookie : String? = null
        get
        set

    var seqNo: Int = 0
        get
        set


    /**
     * Plain counters that start at 0. This class keeps no relation between retryCount and
     * maxRetry.
     */
    var retryCount : Int = 0
        get
        set

    var maxRetry : Int = 0
        get
        set

    /**
     * JvmName makes Java callers see the getter as isSynced() instead of getSynced(). Kotlin
     * callers still use synced.
     */
    @get:JvmName("isSynced")
    var synced : Boolean = false
        get
        set

    var firstSaveMsg : String? = null

    companion object  {
         /**
          * Fixed at 1 and held on the companion, so it is read as LoginUser.VERSION without an
          * instance.
          */
         val VERSION  = 1
    }
}
