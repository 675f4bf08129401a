package vip;

import android.app.Activity;
import android.os.Bundle;

import com.qq.reader.ServiceLocator;
import com.qq.reader.common.login.LoginService;

import router.Router;

/**
 * Opens the half-screen monthly VIP offer from a pay page. The VIP is bought by a signed-in user:
 * prepare asks a guest to sign in first, and launch does nothing until they have.
 */
public final class VipLauncher {

    private VipLauncher() {
    }

    public static void prepare(Activity activity) {
        LoginService login = ServiceLocator.getService(LoginService.class);
        if (login != null && !login.isLogin()) {
            login.startLogin(activity);
        }
    }

    /**
     * from names the entry for statistics; save is what the VIP saves on this book.
     */
    public static void launch(Activity activity, String from, double save, String bid, String chapterId) {
        LoginService login = ServiceLocator.getService(LoginService.class);
        if (login == null || !login.isLogin()) {
            return;
        }
        Bundle extras = new Bundle();
        extras.putString("from", from);
        extras.putDouble("save", save);
        extras.putString("bid", bid);
        extras.putString("chapterId", chapterId);
        Router.getInstance().build("/profilemodule/melsaZaHalfScreen").with(extras).navigation(activity);
    }
}
