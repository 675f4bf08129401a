package util;

import android.widget.LinearLayout;

import java.util.Map;

// P10SKEL
public class AdContentProvider {

    /**
     * What an ad request on the reader page tells its caller: the extra report fields it adds
     * (slide position and response mode), the result of a load or preload, and the show report.
     */
    public interface ReportParams {
        void fillReportParams(Map<String, String> reportMap);

        void onPreloadResult(long advPositionId, boolean preloadSucceed, boolean isPreload, LinearLayout adLayout, int chapterIndex);

        void onReport(long advPositionId, int chapterIndex);
    }
}
