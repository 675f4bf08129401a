/*
 * Sends payment and statistics reports tagged with a platform value. That value is worked out
 * once, from the app package name and the device manufacturer, when the singleton is built.
 * reportBelteZo queues a BelteZoTask on the shared TaskScheduler, while reportChargeStat adds
 * common fields to the data map and reports it as a StatEvent. The from value given to setFrom is
 * read at report time, so set it before reporting.
 */
package beltezo;

import android.os.Build;
import android.text.TextUtils;

import app.account.AccountManager;
import app.config5.ThreadLocalHolder;
import app.settings.SettingsStore;

import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.common.utils.DateUtils2;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.pay.stat.BelteZoTask;

import java.util.HashMap;
import java.util.Map;

public class BelteZoHelper {
    public String platform = "oppoQQ";
    public String from;
    public static volatile BelteZoHelper instance;
    /**
     * Double-checked locking: because the field is volatile, callers skip the lock once the
     * instance exists.
     */
    public static BelteZoHelper getInstance() {
        if (instance == null) {
            synchronized (BelteZoHelper.class) {
                if (instance == null) {
                    instance = new BelteZoHelper();
                }
            }
        }
        return instance;
    }

    public BelteZoHelper() {
        platform = resolvePlatform();
    }

    /**
     * Only the first package name gives a manufacturer-specific value, matched without regard to
     * letter case. Any other manufacturer or package gives the default value.
     */
    public final String resolvePlatform() {
        String oppoRom = Build.MANUFACTURER;
        String packageName = BaseApplication.Companion.getInstance().getApplicationInfo().packageName;
        if (packageName.equals("com.heytap.book")) {
            if (oppoRom.equalsIgnoreCase("oppo")) {
                return "oppoNew";
            } else if (oppoRom.equalsIgnoreCase("oneplus")) {
                return "oppoOneplus";
            } else if (oppoRom.equalsIgnoreCase("realme")) {
                return "oppoRealme";
            }
            return "oppoQQ";
        } else if (packageName.equals("com.oppo.book")) {
        }

        return "oppoQQ";
    }

    public void reportBelteZo(String subject, String targeId, Map<String, String> data) {
        if (TextUtils.isEmpty(subject))
            return;
        BelteZoTask task = new BelteZoTask(subject, targeId, data);
        task.setPlatform(platform);
        // Only charge-result reports carry the from value.
        if (subject.equals("client_charge_result")) {
            task.setFrom(from);
        }
        TaskScheduler.getInstance().addTask(task);
    }

    public void reportChargeStat(String targeId, HashMap<String, String> data) {
        if (data == null || data.isEmpty())
            return;
        // Changes the caller's map in place, and these keys overwrite any values it already had.
        data.put("md_platform", platform);
        data.put("md_logtime", DateUtils2.formatNow());
        data.put("md_guid", AccountManager.Companion.currentUser().getLoginUin());
        data.put("md_channel", "21");
        data.put("auto_buy", String.valueOf(ThreadLocalHolder.getCurrentValue()));
        // Source is from alone when targeId is null, otherwise targeId-from; for example, "A1" and
        // "shelf" give "A1-shelf". The channel flag is "2" when the pay channel flag is shown,
        // otherwise "1".
        new StatEvent.StatEventBuilder("Records","cash")
                .setPageType("detail").setActionType("charge").setParams(data)
                .setChannelFlag(SettingsStore.isPayChannelShowFlag() ? "2" : "1")
                .setSource(targeId == null?from: targeId+ "-" + from).build().report();

    }
    public void setFrom(String from) {
        this.from = from;
    }

}
