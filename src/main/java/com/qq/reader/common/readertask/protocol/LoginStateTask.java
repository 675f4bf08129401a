package com.qq.reader.common.readertask.protocol;

import com.qq.reader.ServiceLocator;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ReaderShortTask;

/**
 * Reads the login state after a login came back, off the UI thread: the callback hears the state
 * (1 logged in, 0 not) and whether the login holds; a failure while reading it is reported as such.
 */
public class LoginStateTask {
    public Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void execute() {
        TaskScheduler.getInstance().addTask(new ReaderShortTask() {
            @Override
            public void run() {
                super.run();
                if (callback == null) {
                    return;
                }
                try {
                    boolean login = ServiceLocator.getService(LoginService.class).isLogin();
                    callback.onFinished(login ? 1 : 0, login);
                } catch (Exception e) {
                    callback.onFailed();
                }
            }
        });
    }

    public interface Callback {
        void onFailed();

        void onFinished(int state, boolean success);
    }
}
