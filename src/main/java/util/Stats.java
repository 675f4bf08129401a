/*
 * Calls to report have no effect, because its body is empty.
 */
package util;

import java.util.Map;

public final class Stats {

    public static void report(AdContentProvider.ReportParams reportParams, Map map) {
    }

}
