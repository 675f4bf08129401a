package ads;

// P10SKEL
public class AdReportUtil {
}
