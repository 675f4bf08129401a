/*
 * Login user that reports empty loginKey and ywKey and inherits everything else from
 * LoginUserImpl.
 */
package app.account

class EmptyLoginUser : LoginUserImpl() {
    override val loginKey: String
        get() {
            return ""
        }

    override val ywKey: String
        get() {
            return ""
        }
}
