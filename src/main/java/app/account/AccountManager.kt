/*
 * Keeps the current login session and login state as two process-wide references in a companion
 * object, and answers account queries from them. setLoginSession must run before currentUser is
 * called.
 */
package app.account

open class AccountManager {
    interface LoginState {
        fun isLogin(): Boolean
    }

    interface LoginSession {
        fun getLoginUser(): LoginUser
    }

    companion object Companion {

        /**
         * Both start null, and passing null to a setter clears them again.
         */
        private  var loginSession : LoginSession?= null

        private var loginState : LoginState?  = null

        /***
         * @return 返回当前帐号的一些基础信息
         */
        fun currentUser() : LoginUser {
            val loginSession = getLoginSession()
            // Throws NullPointerException if no session has been set.
            return loginSession!!.getLoginUser()
        }

        /***
         * 判断当前帐号是否已经登陆
         */
        fun isLoggedIn() : Boolean {
            val loginState = getLoginState()
            // An unset state counts as logged out.
            return  loginState?.isLogin() ?: false
        }

        /***
         * Whether VIP-only labels show: a logged-in user whose VIP status is set
         */
        fun isVipVisible() : Boolean {
            // No session, or a VIP status of 0 or below, gives false.
            return isLoggedIn() && (getLoginSession()?.getLoginUser()?.getVipStatus() ?: 0) > 0
        }

        fun setLoginState(state : LoginState?){
            loginState = state
        }

        fun getLoginState(): LoginState? {
            return loginState
        }
        
        fun setLoginSession(session : LoginSession?) {
            loginSession = session
        }

        fun getLoginSession(): LoginSession? {
            return loginSession
        }
    }
}
