/*
 * Presenter for the profile sign-in state. When new sign info arrives for a logged-in user, it
 * stores through SignStorage whether that account has signed, then passes the info to the
 * inherited checkSignPrompt. Errors during the update are logged and, while the view is still
 * active, shown as an error resource.
 */
package signin.profile;

import com.qq.reader.ServiceLocator;
import com.qq.reader.bookshelf.R;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.signup.SignupPresenter;
import com.qq.reader.signup.bean.SignInfo;
import com.tencent.mars.xlog.Log;

import app.config5.BookshelfSettings;

public class ProfileSignPresenter extends SignupPresenter {
    /**
     * Kept next to the base class's view so the error path can call isActive and showErrorRes.
     */
    public SignView signView;

    public ProfileSignPresenter(SignView view) {
        super(view);
        this.signView = view;
    }

    @Override
    public void updateView(SignInfo signInfo) {
        // Null info is ignored. When logged out nothing is stored and checkSignPrompt is not
        // called.
        if(signInfo==null){
            return;
        }
        try {
            //更新签到菜单状态
            if(ServiceLocator.getService(LoginService.class).isLogin()){
                String loginuin = ServiceLocator.getService(LoginService.class).getLoginUser().getLoginUin();
                // Whatever isCanLogin holds, an already signed state is saved as true and any
                // other state as false.
                boolean isCanLogin = BookshelfSettings.isModeSet(BaseApplication.getInstance(), loginuin);
                if (signInfo.mAlreadySigned) {
                    if (isCanLogin) {
                        SignStorage.saveSignedFlag(true);
                    } else {
                        SignStorage.saveSignedFlag(true);
                    }
                } else {
                    SignStorage.saveSignedFlag(false);
                }
                checkSignPrompt(signInfo);
            }

        } catch (Exception e) {
            Log.printErrStackTrace("ProfileFragment", e, null, null);
            if (signView.isActive()) {
                signView.showErrorRes(R.string.r);
            }
        }
    }
}
