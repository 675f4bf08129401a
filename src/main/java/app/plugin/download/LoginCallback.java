/*
 * Post-login task that checkNetworkAndDownload hands to the activity. A result of 1 logs success
 * and posts a LoginResumeTask to the presenter's activity UI thread; any other result does
 * nothing. download carries the update flag through login.
 */
package app.plugin.download;

import com.tencent.mars.xlog.Log;

import app.login.IntTask;

public class LoginCallback implements IntTask {
    public final PluginPresenterImpl presenter;
    public final boolean download;

    @Override
    public void doTask(int result) {
        if (result == 1) {
            Log.i("PluginDownloadLog", "login success");
            PluginPresenterImpl.getActivityOf(this.presenter).runOnUiThread(new LoginResumeTask(this));
        }
    }

    public LoginCallback(PluginPresenterImpl pluginPresenterImpl, boolean download) {
        this.presenter = pluginPresenterImpl;
        this.download = download;
    }
}
