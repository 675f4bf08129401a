/*
 * Per-account storage of sign data in BookshelfSettings, keyed by the current user's login UIN.
 * Each method does nothing when no one is logged in, and getSignDays then returns 0.
 */
package signin.profile;

import com.qq.reader.core.BaseApplication;

import app.account.AccountManager;
import app.account.LoginInfoBase;
import app.config5.BookshelfSettings;

public class SignStorage {

    /**
     * A call made while logged out is dropped, not kept for a later login.
     */
    public static void saveSignedFlag(boolean isSigned) {
        if(AccountManager.Companion.isLoggedIn()){
            LoginInfoBase loginInfo = AccountManager.Companion.currentUser();
            BookshelfSettings.setSignedDay(BaseApplication.getInstance(), isSigned, loginInfo.getLoginUin());
        }
    }

    public static int getSignDays() {
        if(AccountManager.Companion.isLoggedIn()){
            LoginInfoBase loginInfo = AccountManager.Companion.currentUser();
            return BookshelfSettings.getRequestDay(BaseApplication.getInstance(),
                    loginInfo.getLoginUin());
        }
        return 0;
    }

    /**
     * Keyed the same way as getSignDays, so a value saved for one account is never read back for
     * another.
     */
    public static void saveSignDays(int signRequestDay) {
        if(AccountManager.Companion.isLoggedIn()){
            LoginInfoBase loginInfo = AccountManager.Companion.currentUser();
            BookshelfSettings.setRequestDay(BaseApplication.getInstance(), signRequestDay, loginInfo.getLoginUin());
        }
    }
}
