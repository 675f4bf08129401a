package com.qq.reader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qq.reader.activity.MainActivity;
import com.qq.reader.common.dialogflow.DialogFlowManager;
import com.qq.reader.core.BaseApplication;

import app.settings.SettingsStore;
import audio.floatwindow.AudioFloatManagerHelper;
import signin.profile.ProfileSignPresenter;
import signin.profile.SignRefreshListener;
import signin.profile.SignView;

/**
 * The main module's actions for the other modules: the sign-in presenter of the profile page, the
 * audio float window over a page, the main page's popup queue and the way back to the main page.
 */
@Route(path = "/main/MainService")
public class MainServiceImpl implements MainService {

    @Override
    public void init(Context context) {
        // The main page makes its tab manager and popup queue itself when it opens.
    }

    @Override
    public void initByApp(Context context) {
        init(context);
    }

    @Override
    public boolean firstUseApp() {
        return SettingsStore.UserConfig.isFirstInstall(BaseApplication.getInstance());
    }

    @Override
    public boolean dialogFlowWork() {
        return DialogFlowManager.getInstance().enabled;
    }

    @Override
    public SignRefreshListener createSignupPresenter(SignView signView) {
        return new ProfileSignPresenter(signView);
    }

    /** Closes the page; a page opened from outside the app goes back to the main page. */
    @Override
    public void closePageAndGoBack(Activity activity) {
        if (activity.isTaskRoot()) {
            activity.startActivity(new Intent(activity, MainActivity.class));
        }
        activity.finish();
    }

    /** The audio float window steps aside while the page is scrolled and comes back at its top. */
    @Override
    public void showWithAnimationWhenScroll(Activity activity, int offset) {
        AudioFloatManagerHelper.getInstance().setVisibilityState(offset > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showPlayFloatWindow(Activity activity, Boolean show) {
        if (Boolean.TRUE.equals(show)) {
            AudioFloatManagerHelper.getInstance().showFloatWindow(activity);
        } else {
            AudioFloatManagerHelper.getInstance().setVisibilityState(View.GONE);
        }
    }

    /** The link of a push that waits for the main page to open it, or null. */
    @Override
    public Bundle getJumpMessageBundle() {
        if (!DialogFlowManager.pendingPushUrl) {
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putString("qurl", DialogFlowManager.pushUrl);
        return bundle;
    }
}
