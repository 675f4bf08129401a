/*
 * Reports a push link. openUrl stops when the scheme is empty or contains neither http nor
 * nativepage/book/detail; otherwise it builds JSON from the url and scheme and passes it to
 * DataReporterManager.
 */
package com.qq.reader.activity;

import android.text.TextUtils;

import data.report.DataReporterManager;
import readstat.ReadTimeStatistics;
import helpers.FileUtil;

public class UrlRouteHelper {
    public static void openUrl(String url, String scheme) {
        if(isNotNavigableUrl(scheme)){
            return;
        }

        String json = FileUtil.buildPushReportJson(url, scheme);
        DataReporterManager.pushData(json, ReadTimeStatistics.REPORT_CALLBACK);
    }

    public static boolean isNotNavigableUrl(String url) {
        return TextUtils.isEmpty(url) || (!url.contains("http") && !url.contains("nativepage/book/detail"));
    }
}
