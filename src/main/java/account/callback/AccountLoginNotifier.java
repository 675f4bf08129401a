/*
 * Static hooks for reporting a login outcome to an IBaseResultCallBack: success carries the
 * account, failure carries the call, the throwable and a message.
 */
package account.callback;

import com.platform.sdk.center.sdk.mvvm.model.data.AcAccount;
import com.platform.sdk.center.sdk.mvvm.model.net.callback.IBaseResultCallBack;

public final class AccountLoginNotifier {

    public static void notifySuccess(
            IBaseResultCallBack callback, AcAccount account) {
    }

    public static void notifyFailure(
            IBaseResultCallBack callback,
            Object call, Throwable throwable, String msg) {
    }
}
