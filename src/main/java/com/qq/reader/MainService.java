/*
 * Contract for the main module's component service. Besides the init from ComponentInitializer, it
 * declares startup hooks, a first-use check, sign-in presenter creation, activity page and
 * floating-window controls, and access to a jump-message bundle.
 */
package com.qq.reader;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import signin.profile.SignRefreshListener;
import signin.profile.SignView;

import component.ComponentInitializer;

public interface MainService extends ComponentInitializer {

    @Override
    void init(Context context);

    /**
     * 启动时
     */
    void initByApp(Context context);

    /**
     * 第一次启动时
     */
    boolean firstUseApp();

    boolean dialogFlowWork();

    SignRefreshListener createSignupPresenter(SignView signView);

    void closePageAndGoBack(Activity activity);

    void showWithAnimationWhenScroll(Activity activity, int offset);

    /**
     * show is a boxed Boolean, so callers can pass null.
     */
    void showPlayFloatWindow(Activity activity, Boolean show);

    Bundle getJumpMessageBundle();
}
