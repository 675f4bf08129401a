package app.account

import app.login.AccountUtils

class WxLoginUser : LoginUserImpl() {

    companion object{

    }

    /**
     * Reads AccountUtils on each access, as LoginUserImpl does.
     */
    override val ywKey: String
        get() {
            return AccountUtils.getYWKey()
        }
}
