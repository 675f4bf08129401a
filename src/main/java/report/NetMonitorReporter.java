package report;

import com.ixlefen.cooperate.reader.free.netmonitor.bean.NetData;
import com.ixlefen.logreporter.YWLogReporter;

/**
 * Reports a request's network record: its JSON line (which carries its own "tag") goes to the
 * app's reported log.
 */
public class NetMonitorReporter {

    private static final NetMonitorReporter INSTANCE = new NetMonitorReporter();

    public static NetMonitorReporter getInstance() {
        return INSTANCE;
    }

    public void doNetMonitorReport(NetData data) {
        YWLogReporter.log(NetData.TAG, data.toJsonString());
    }
}
