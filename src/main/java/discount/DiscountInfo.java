package discount;

public class DiscountInfo {
    public int activityId;
    public String reportInfo;
    public int getActivityId() {
        return activityId;
    }
    public String getReportInfo() {
        return reportInfo;
    }
}
