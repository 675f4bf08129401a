/*
 * Posts survey records as JSON bodies to the log server through TaskScheduler and supplies the
 * device and user ids the records carry. recordReport puts a body into ReportCacheStore.
 * sendReport removes the body only when the request returns data. On a connection error the body
 * stays cached and only the callback's failure runs.
 */
package report;

import com.qq.reader.ServiceLocator;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.statist.ReportCacheStore;
import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.core.utils.SysDeviceUtils;

/**
 * Sends the survey (DAU/MAU) records to the log server ({@code logUrl + "log/dau"}) and keeps the
 * last one sent; the device and user ids the records carry.
 */
public class ReportSender implements DataReportUtils {

    public interface ReportCallback {
        void success();

        void failure();
    }

    public static String getOuid() {
        return SysDeviceUtils.getAndroidId();
    }

    public static String getUdid() {
        return SysDeviceUtils.getDeviceId2();
    }

    public static String getUid() {
        LoginService loginService = ServiceLocator.getService(LoginService.class);
        // Returns the empty string when no LoginService is registered or nobody is logged in.
        return loginService != null && loginService.isLogin() ? loginService.getLoginUIN() : "";
    }

    public static String getDeviceInfo() {
        return SysDeviceUtils.getDeviceInfo();
    }

    /** Keeps the record until it is sent again or replaced. */
    public static void recordReport(String body) {
        // Keyed by the body text itself, which is why sendReport must receive the exact same
        // string for its removal to find this entry.
        ReportCacheStore.getInstance().put(body);
    }

    /**
     * The callback may be null; the cache entry is then the only trace of the outcome.
     */
    public static void sendReport(final String body, final ReportCallback callback) {
        ReaderProtocolTask task = new ReaderProtocolTask(new NetTaskListener() {
            @Override
            public void onConnectionRecieveData(ReaderProtocolTask t, String data, long length) {
                // Any received response counts as success; its content and length are not
                // inspected before the body leaves the cache.
                ReportCacheStore.getInstance().remove(body);
                if (callback != null) {
                    callback.success();
                }
            }

            @Override
            public void onConnectionError(ReaderProtocolTask t, Exception ex) {
                if (callback != null) {
                    callback.failure();
                }
            }
        }) {
            @Override
            public String getRequestMethod() {
                return "POST";
            }

            @Override
            public String getContentType() {
                return "application/json";
            }

            @Override
            public String getRequestContent() {
                return body;
            }
        };
        // The same endpoint serves every body; the body alone distinguishes records.
        task.setUrl(StringConstants.logUrl + "log/dau");
        TaskScheduler.getInstance().addTask(task);
    }
}
