package app.plugin.download;

import com.tencent.mars.xlog.Log;

import app.login.IntTask;

public class LoginCallback implements IntTask {
    public final PluginPresenterImpl presenter;
    public final boolean download;

    @Override
    public void doTask(int i) {
        // Only result 1 resumes; any other login result drops the pending download.
        if (i == 1) {
            Log.i("PluginDownloadLog", "login success");
            // Switch to the UI thread before continuing the download flow.
            PluginPresenterImpl.getActivityOf(this.presenter).runOnUiThread(new LoginResumeTask(this));
        }
    }

    public LoginCallback(PluginPresenterImpl pluginPresenterImpl, boolean z) {
        this.presenter = pluginPresenterImpl;
        this.download = z;
    }
}
