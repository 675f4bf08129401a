/*
 * Static hooks for reporting a card operation's outcome to an AcAccountResultCallback: success
 * passes the operation result, while failure passes only the callback.
 */
package account.callback;

import com.platform.sdk.center.sdk.mvvm.model.data.AcCardOperationResult;
import com.platform.sdk.center.sdk.mvvm.model.net.callback.AcAccountResultCallback;

public final class AccountResultNotifier {

    public static void notifySuccess(
            AcAccountResultCallback callback,
            AcCardOperationResult result
    ) {
    }

    public static void notifyFailure(
            AcAccountResultCallback callback
    ) {
    }
}
