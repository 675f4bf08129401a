/*
 * Abstract JS API interceptor whose constructor passes the fixed names "vip" and "launchActivity"
 * to its parent.
 */
package app.webbridge;

import com.oplus.web.container.comunication.jsapi.BaseJsApiInterceptor;

public abstract class VipLaunchInterceptor extends BaseJsApiInterceptor {
	public VipLaunchInterceptor() {
		super("vip", "launchActivity");
	}

}
