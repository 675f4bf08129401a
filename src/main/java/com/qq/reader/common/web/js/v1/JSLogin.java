package com.qq.reader.common.web.js.v1;

import android.app.Activity;

import com.qq.reader.ServiceLocator;
import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.web.js.core.JsBridge;

import app.login.IntTask;

/**
 * "readerlogin": the page asks the user to log in ({@code toLogin}); the page's task runs with 1
 * once the login succeeded (the web view reloads the page then).
 */
public class JSLogin extends JsBridge.JsHandler {
    private final Activity mAct;
    private IntTask nextLoginTask;

    public JSLogin(Activity activity) {
        this.mAct = activity;
    }

    public void setNextLoginTask(IntTask task) {
        this.nextLoginTask = task;
    }

    public void toLogin() {
        if (mAct instanceof ReaderBaseActivity) {
            ReaderBaseActivity activity = (ReaderBaseActivity) mAct;
            activity.setLoginNextTask(nextLoginTask);
            activity.startLogin();
        } else if (mAct != null) {
            ServiceLocator.getService(LoginService.class).startLogin(mAct);
        }
    }
}
