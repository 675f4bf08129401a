/*
 * Plain Exception subclass for login failures; each constructor passes its arguments straight to
 * the matching Exception constructor and adds no fields.
 */
package com.qq.reader.common.login.exception

class LoginExcepition : Exception {
    constructor() : super()
    constructor(message: String?) : super(message)
    constructor(message: String?, cause: Throwable?) : super(message, cause)
    constructor(cause: Throwable?) : super(cause)
    constructor(
        message: String?,
        cause: Throwable?,
        enableSuppression: Boolean,
        writableStackTrace: Boolean
    ) : super(message, cause, enableSuppression, writableStackTrace)
}
