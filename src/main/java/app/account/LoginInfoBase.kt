/*
 * Open identity properties for subclasses to override; loginType defaults to -1 and the rest
 * default to empty strings.
 */
package app.account

abstract class LoginInfoBase {
    open val loginType : Int = -1
    open val loginUin : String = ""
    open val ywKey: String = ""
    open val wxOpenId : String = ""
    open val loginKey : String = ""
}
