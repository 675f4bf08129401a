package app.jalteza;

import android.app.Activity;
import android.text.TextUtils;

import com.qq.reader.adv.AdvItem;
import com.qq.reader.common.readertask.protocol.QueryQQJalteZaListTask;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;

import org.json.JSONObject;

import app.ad.route.UrlRouter;

/**
 * The user's monthly VIP state as the server last reported it, and the links that offer the VIP.
 * Status 1 is an active VIP; anything else, including "not asked yet", is not.
 */
public class JalteZaUtil {
    public static final JalteZaUtil INSTANCE = new JalteZaUtil();
    public static final JalteZaUtil instance = INSTANCE;

    public static final int STATUS_VIP = 1;

    private volatile int status;

    public int getStatus() {
        return status;
    }

    public boolean isVip(int status) {
        return status == STATUS_VIP;
    }

    /**
     * A VIP offer is shown only to users who are not VIP, and only when there is an offer.
     */
    public boolean isAdvShowable(int status, AdvItem item) {
        return item != null && !isVip(status);
    }

    /**
     * Opens the VIP page of an offer; from tells the page where the user came from.
     */
    public void openJalteZaLink(Activity activity, String from, String url) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        UrlRouter.route(activity, UrlRouter.appendParams(url, java.util.Collections.singletonMap("from", from)));
    }

    /**
     * Asks the server for the user's VIP state; the answer's "status" replaces the stored one.
     */
    public void requestVipInfo() {
        QueryQQJalteZaListTask task = new QueryQQJalteZaListTask();
        task.registerNetTaskListener(new NetTaskListener() {
            @Override
            public void onConnectionRecieveData(ReaderProtocolTask t, String result, long time) {
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.optInt("code", -1) == 0) {
                        JSONObject data = json.optJSONObject("data");
                        status = (data != null ? data : json).optInt("status", 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onConnectionError(ReaderProtocolTask t, Exception e) {
            }
        });
        TaskScheduler.getInstance().addTask(task);
    }
}
