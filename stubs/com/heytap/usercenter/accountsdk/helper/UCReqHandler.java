/*
 * Stand-in for the HeyTap account SDK (com.heytap.usercenter.accountsdk.helper): the handler
 * the SDK answers re-sign-in requests on.
 */
package com.heytap.usercenter.accountsdk.helper;

import android.os.Handler;

public class UCReqHandler extends Handler {
}
