/*
 * Subclass of the jsbridge GetTokenInterceptor that carries an optional user-info JSON string and
 * adds no behaviour.
 */
package app.webbridge

import com.oplus.web.container.jsbridge.account.GetTokenInterceptor

class UserInfoTokenInterceptor(
    val userInfoJsonStr: String?
) : GetTokenInterceptor()
