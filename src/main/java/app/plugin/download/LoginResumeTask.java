/*
 * Runs on the UI thread after login succeeds and resumes the download through downloadWithCheck,
 * passing the update flag that the LoginCallback stored.
 */
package app.plugin.download;

public class LoginResumeTask implements Runnable {
    public final LoginCallback callback;

    public LoginResumeTask(LoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        PluginPresenterImpl presenter = this.callback.presenter;
        LoginCallback callback = this.callback;
        PluginPresenterImpl.downloadWithCheck(presenter, callback.download);
    }
}
