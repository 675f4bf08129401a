/*
 * Static helpers that take an ICommonExtProvider: a token check, extra-map reporting, and token
 * and user-id lookups. None of the shown bodies reads the provider argument.
 */
package accountprovider;

import com.platform.usercenter.account.api.provider.ICommonExtProvider;

import java.util.Map;

public final class AccountProviderUtils {


    public static boolean checkToken(ICommonExtProvider iCommonExtProvider,String token) {
        return true;

    }

    public static void reportExtra(ICommonExtProvider iAccountAPI, Map<String, String> map) {
    }

    public static String getToken(ICommonExtProvider iAccountAPI) {
        return "";
    }

    public static String getUserId(ICommonExtProvider iAccountAPI) {
        return "";
    }

}
