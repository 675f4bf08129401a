package report;

import com.tencent.mars.xlog.Log;

/**
 * Sends error reports to the app's log (xlog), which the user's feedback uploads.
 */
public final class ReportDispatcher {

    private static final ReportDispatcher INSTANCE = new ReportDispatcher();

    private ReportDispatcher() {
    }

    public static ReportDispatcher getInstance() {
        return INSTANCE;
    }

    public void report(ReportBuilder builder) {
        if (builder != null) {
            Log.e("ErrorReport", builder.build());
        }
    }

    public void dispatch(ReportBuilder builder) {
        report(builder);
    }
}
