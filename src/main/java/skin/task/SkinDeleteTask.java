/*
 * Removes a skin plugin off the main thread while a progress dialog is shown. onPreExecute shows
 * the dialog if the activity still exists. doInBackground waits 800 ms, uninstalls the plugin when
 * it is deletable, then calls the callback. onPostExecute dismisses the dialog.
 */
package skin.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.qq.reader.core.BaseApplication;
import com.qq.reader.pluginmodule.R;

import java.lang.ref.WeakReference;

import plugins.PluginItem;
import vi.SkinManager;

/**
 * 删除皮肤后台task
 */
public class SkinDeleteTask extends AsyncTask<Object, Object, Object> {
    /**
     * A weak reference, so a running task does not keep a closed activity alive.
     */
    public final WeakReference<Activity> activityRef;
    public final Callback2 callback;
    public final PluginItem plugin;
    public ProgressDialog progressDialog = null;

    public SkinDeleteTask(Activity activity, PluginItem plugin, Callback2 callback) {
        this.activityRef = new WeakReference<>(activity);
        this.plugin = plugin;
        this.callback = callback;
    }

    @Override
    public Object doInBackground(Object... params) {
        Log.i(SkinManager.TAG, "DeleteSkinAsyncTask");
        try {
            Thread.sleep(800);
            if (plugin != null) {
                if (plugin.isDeletable()) {
                    plugin.uninstall();
                }
            }
            if (callback != null) {
                // Runs on the background thread, even when the plugin was null or not deletable;
                // an exception from uninstall skips it.
                callback.onFinished();
            }
        } catch (Exception e) {
            Log.i(SkinManager.TAG, "DeleteSkinAsyncTask e = " + e.toString());
        }

        return null;
    }

    @Override
    public void onPostExecute(Object result) {
        // The dialog is null when the activity was gone at start, leaving nothing to dismiss.
        if (null != progressDialog) {
            progressDialog.dismiss();
        }
        super.onPostExecute(result);
    }



    @Override
    public void onPreExecute() {
        Activity activity = activityRef.get();
        if (activity != null) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(activity);
                progressDialog.setMessage(BaseApplication.getInstance().getResources().getString(R.string.k));
            }
            progressDialog.show();
        }
        super.onPreExecute();
    }

    public interface Callback2 {
        void onFinished();
    }
}
