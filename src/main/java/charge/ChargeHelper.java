package charge;

import android.app.Activity;
import android.os.Bundle;

import com.qq.reader.ServiceLocator;
import com.qq.reader.common.login.LoginService;

import router.Router;

/**
 * Opens the coin top-up page from a buy screen, which gets the page's result as request 20001.
 * Coins are bought by a signed-in user: prepare (or reset) asks a guest to sign in first, and
 * the page is not opened until they have.
 */
public final class ChargeHelper {

    public static final int REQUEST_CHARGE = 20001;

    private ChargeHelper() {
    }

    public static void prepare(Activity activity) {
        LoginService login = ServiceLocator.getService(LoginService.class);
        if (login != null && !login.isLogin()) {
            login.startLogin(activity);
        }
    }

    public static void reset(Activity activity) {
        prepare(activity);
    }

    /**
     * chargeType names the offer the top-up comes with ("" for none), fromType the entry,
     * amount the coins to preset (0 for none).
     */
    public static void startCharge(Activity activity, String chargeType, int fromType, int amount, long bookId) {
        LoginService login = ServiceLocator.getService(LoginService.class);
        if (login == null || !login.isLogin()) {
            return;
        }
        Bundle extras = new Bundle();
        extras.putString("msg", chargeType);
        extras.putInt("preValue", amount);
        extras.putLong("bookId", bookId);
        extras.putInt("bookCoinChargeFromType", fromType);
        Router.getInstance().build("/profilemodule/pay/charge/coin").with(extras).navigation(activity, REQUEST_CHARGE);
    }

    public static void openCharge(Activity activity, String chargeType, int amount, int fromType, long bookId) {
        startCharge(activity, chargeType, fromType, amount, bookId);
    }
}
