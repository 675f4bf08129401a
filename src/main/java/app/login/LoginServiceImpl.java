/*
 * Serves the login service registered under the ARouter path "/login/loginService" by forwarding
 * each call to other helpers. Login flows depend on the distribution channel reported by
 * ChannelChecker, and each flow goes through LoginManager, ReaderJumpUtil or the OtherLoginHelper
 * instance for the given context. Account state comes from AccountManager. Token checks and
 * saved-login queries go to the helper's agent. initCallback must run before calls that rely on
 * LoginManager being initialised.
 */
package app.login;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qq.reader.ServiceLocator;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.service.app.IAppRouterService;
import app.account.AccountManager;
import app.account.LoginUser;
import app.ad.route.ReaderJumpUtil;
import app.util4.LoginUtils;

@Route(path = "/login/loginService")
public class LoginServiceImpl implements LoginService {

    @Override
    public void init(Context context) {

    }

    @Override
    public void initCallback(Context context) {
        // Setup happens here; init above does nothing.
        LoginManager.init(context);
    }

    @Override
    public void login(Activity activity, int loginState) {
        // The channel checks are independent ifs, so a channel matching neither does nothing and
        // one matching both runs both flows.
        if (ChannelChecker.isOppo() || ChannelChecker.isVivo() ){
            LoginManager.checkPrivacyAndLogin(activity, loginState);
        }

        if(ChannelChecker.isHongxiu()){
            ReaderJumpUtil.jumpToLogin(activity);
        }
    }

    @Override
    public void login(Activity activity, Bundle extra) {
        // A null activity returns silently instead of reaching the helper.
        if (activity == null){
            return;
        }
        OtherLoginHelper helper = OtherLoginHelper.getInstance(activity);
        helper.manualLogin(activity,extra);
    }

    @Override
    public boolean tryLogin(Activity activity, Boolean check) {
        // Returns whatever LoginManager.launchLogin reports.
        return  LoginManager.launchLogin(activity, check);
    }

    @Override
    public void startLogin(Activity activity) {

        if (activity == null){
            return;
        }
        // Unlike login(activity, loginState), this uses the fixed login state 3 and also covers
        // Honor or Huawei channels through a manual login with no extras.
        if (ChannelChecker.isOppo() || ChannelChecker.isVivo() ){
        LoginManager.checkPrivacyAndLogin(activity, 3);
        }

        if(ChannelChecker.isHongxiu()){
            ReaderJumpUtil.jumpToLogin(activity);
        }

        if(ChannelChecker.isHonorOrHuawei()){
            OtherLoginHelper helper = OtherLoginHelper.getInstance(activity);
            helper.manualLogin(activity,null);
        }
    }

    @Override
    public void autoLogin(Activity activity) {
        OtherLoginHelper helper = OtherLoginHelper.getInstance(activity);
        helper.autoLogin(activity);
    }

    @Override
    public void logout() {
        LoginManager.logout();
    }

    @Override
    public void jumpToUserCenter(Activity activity) {
        OtherLoginHelper helper = OtherLoginHelper.getInstance(activity);
        helper.openAccountSettings(activity);
    }

    @Override
    public void checkAccount(String uid, AccountCheckCallback accountCheckCallback) {
        // Uses the application instance rather than an activity, and the outcome arrives only
        // through the callback.
        OtherLoginHelper.getInstance(BaseApplication.getInstance()).getAgent().loginWithToken(uid, accountCheckCallback);
    }

    @Override
    public void refreshAccountToken() {
        // Token refresh is done by calling logout on the helper's agent; the app-level logout()
        // goes through LoginManager instead.
        OtherLoginHelper.getInstance(BaseApplication.getInstance()).getAgent().logout();
    }

    @Override
    public boolean isLogin() {
        return AccountManager.Companion.isLoggedIn();
    }

    @Override
    public String getLoginUIN() {
        return AccountManager.Companion.currentUser().getLoginUin();
    }

    @Override
    public LoginUser getLoginUser() {
        return AccountManager.Companion.currentUser();
    }

    @Override
    public boolean isOppoLogin(Context context) {
        return OtherLoginHelper.getInstance(context).getAgent().hasSavedLogin(context);
    }

    @Override
    public boolean restrictedAccount(Context context) {
        // True only when the agent has a saved login and also supports auto login; otherwise
        // false.
        if(isOppoLogin(context)){
            return OtherLoginHelper.getInstance(context).getAgent().supportsAutoLogin();
        }else{
            return false;
        }
    }

    @Override
    public void onAccountChange() {
        // Resets the login state from the network first, then asks the router service to update
        // tab infos with null.
        LoginUtils.resetLoginStateFromNet();
        ServiceLocator.getService(IAppRouterService.class).updateTabInfos(null);
    }
}
