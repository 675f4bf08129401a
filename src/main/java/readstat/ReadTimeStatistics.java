package readstat;

/**
 * Channels of the reading statistics' data reporter.
 */
public class ReadTimeStatistics {
    /** Reporter uuid of the push jump reports (FileUtil.buildPushReportJson). */
    public static final String REPORT_CALLBACK = "push_report_callback";
    /** Reporter uuid of the start-up events (StartupEventLogger). */
    public static final String DEFAULT_CHANNEL = "startup_event";
}
