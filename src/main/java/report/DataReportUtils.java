package report;

/**
 * The statistics service's reporter of survey (DAU/MAU) records, handed out by
 * {@code StatisticsService.getDataReportUtils()}.
 */
public interface DataReportUtils {
}
