/*
 * Throwable holding a login error's type, code and message as mutable fields.
 */
package com.qq.reader.common.login.exception

open class LoginError:Throwable(){
    var errorType = 0
    var errorCode = -1
    var errorMsg = ""

    /**
     * Reading message returns toString, so logs of a thrown error show every field.
     */
    override val message: String?
        get() = toString()

    override fun toString(): String {
        return "errorType:$errorType,errorCode:$errorCode,errorMsg:$errorMsg"
    }

    companion object {
        const val TYPE_CHANNEL = 1
        const val TYPE_YW = 2
        const val TYPE_NET = 3
    }
}
