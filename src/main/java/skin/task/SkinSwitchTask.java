/*
 * Switches the current skin in the background and reports the outcome to a SkinSwitchListener.
 * doInBackground checks the skin's resource directory, stores the skin id and asks SkinManager to
 * apply it. It packs the outcome into a JSONObject with skinId, ret and msg. onPostExecute, on the
 * main thread, maps ret to a listener call and closes the loading dialog opened in onPreExecute.
 */
package skin.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import app.display.ResourceUtils;
import app.skin.SkinPrefs;
import callback.SkinSwitchListener;

import com.qq.reader.core.BaseApplication;
import com.qq.reader.pluginmodule.R;
import com.qq.reader.view.LoadingDialog;
import com.tencent.mars.xlog.Log;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import skin.resource.SkinPathUtil;
import vi.SkinManager;

/**
 * 切换皮肤后台Task
 */
public class SkinSwitchTask extends AsyncTask<Object, Object, Object> {
    public final WeakReference<Activity> activityRef;
    public final SkinSwitchListener listener;
    public LoadingDialog progressDialog = null;

    public SkinSwitchTask(Activity activity, SkinSwitchListener listener) {
        this.activityRef = new WeakReference<>(activity);
        this.listener = listener;
    }

    @Override
    public Object doInBackground(Object... params) {
        Log.i(SkinManager.TAG, "SwitchSkinAsyncTask doInBackground");
        try {
            Thread.sleep(800);
        } catch (Exception e) {
            Log.printErrStackTrace(SkinManager.TAG, e, null, null);
        }
        // Callers must pass the skin id as a String first and a Context second; other types throw
        // ClassCastException outside the try.
        String skinId = (String) params[0];
        Context context = (Context) params[1];

        JSONObject result = new JSONObject();
        try {
            result.put("skinId", skinId);
            // ret starts at -1 with a generic message, so an exception later in the try still
            // returns a failure result.
            result.put("ret", -1);
            result.put("msg", BaseApplication.getInstance().getResources().getString(R.string.G));

            // Skin id 2017 skips the directory check; any other id needs a non-empty resource
            // directory or returns ret 1.
            if (!"2017".equals(skinId) && !SkinPathUtil.isNonEmptyDir(SkinPathUtil.getSkinResDir(skinId))) {
                result.put("ret", 1);
                result.put("msg", BaseApplication.getInstance().getResources().getString(R.string.I));
                return result;
            }

            // The id is stored before applying, so it stays stored even when applySkinRoot returns
            // false.
            SkinPrefs.setSkinCurrentId(context, skinId);
            if (!SkinManager.getInstance().applySkinRoot(skinId)) {
                result.put("ret", -1);
                result.put("msg", BaseApplication.getInstance().getResources().getString(R.string.r));
            } else {
                result.put("ret", 0);
            }
        } catch (Exception e) {
            Log.printErrStackTrace(SkinManager.TAG, e, null, null);
            Log.i(SkinManager.TAG, e.toString());
        }
        return result;
    }

    @Override
    public void onPostExecute(Object obj) {
        Log.i(SkinManager.TAG, "SwitchSkinAsyncTask onPostExecute");
        if (obj instanceof JSONObject) {
            JSONObject result = (JSONObject) obj;
            try {
                int status = result.getInt("ret");
                String msg = result.getString("msg");
                String skinId = result.getString("skinId");

                switch (status) {
                    // Both -1 and 1 cancel with the stored message, 0 selects the skin, and any
                    // other value cancels with "ERROR".
                    case -1:
                    case 1:
                        if (listener != null) {
                            listener.onSkinCancelled(msg);
                        }
                        break;
                    case 0:
                        if (listener != null) {
                            listener.onSkinSelected(skinId);
                        }
                        break;
                    default:
                        if (listener != null) {
                            listener.onSkinCancelled("ERROR");
                        }
                }
            } catch (Exception e) {
                Log.printErrStackTrace(SkinManager.TAG, e, null, null);
                Log.i(SkinManager.TAG, e.toString());
            }
        }

        try {
            // Dismiss failures are only logged, so the super call below still runs.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            Log.i(SkinManager.TAG, "progressDialog dismiss:" + e.toString());
        }

        super.onPostExecute(obj);

    }

    @Override
    public void onPreExecute() {
        Log.i(SkinManager.TAG, "SwitchSkinAsyncTask onPreExecute");

        Activity activity = activityRef.get();
        if (activity != null) {
            // The dialog is made once per task, and only while the activity is still alive.
            if (progressDialog == null) {
                progressDialog = new LoadingDialog(activity);
                progressDialog.setMessage(ResourceUtils.getString5(R.string.K));
            }
            progressDialog.show();
        }
        super.onPreExecute();
    }

}
