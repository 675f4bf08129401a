/*
 * Background task that, when a user is logged in, schedules the login alarm for that user's login
 * type; the scheduling is posted to the application's handler instead of running on the task's own
 * thread.
 */
package com.qq.reader;

import com.qq.reader.common.login.LoginService;
import com.qq.reader.core.readertask.tasks.ReaderShortTask;

import app.login.LoginAlarmScheduler;

class LoginSyncTask extends ReaderShortTask {
    private static final long serialVersionUID;

    static {
        serialVersionUID = 4551091197087045740L;
    }

    final com.qq.reader.ReaderApplication readerApplication;

    public LoginSyncTask(com.qq.reader.ReaderApplication application) {
        this.readerApplication = application;
    }

    @Override
    public void run() {
        super.run();
        if (ServiceLocator.getService(LoginService.class).isLogin()) {
            // The login type is read when the posted runnable runs, not when the login check
            // passed.
            readerApplication.handler.post(() -> LoginAlarmScheduler.scheduleAlarm(readerApplication.getApplicationContext(),
                    ServiceLocator.getService(LoginService.class).getLoginUser().getLoginType(), true));
        }
    }
}
