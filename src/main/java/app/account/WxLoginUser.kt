/*
 * Login user whose ywKey override reads AccountUtils, the same source LoginUserImpl already uses.
 */
package app.account

import account.AccountUtils

class WxLoginUser : LoginUserImpl() {

    companion object{

    }

    override val ywKey: String
        get() {
            return AccountUtils.getYWKey()
        }
}
