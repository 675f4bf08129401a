/*
 * Subclass of the jsbridge BasicInfoInterceptor with no members of its own, so it behaves as its
 * parent does.
 */
package app.webbridge

import com.oplus.web.container.jsbridge.common.interceptor.BasicInfoInterceptor

class WebBasicInfoInterceptor : BasicInfoInterceptor()
