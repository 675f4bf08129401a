package com.qq.reader.talmero.utils;

import com.qq.reader.common.monitor.v1.ClickEvent;
import com.qq.reader.common.monitor.v1.ExposeEvent;

import java.util.Map;

/**
 * Reports the reader page's remind dialogs: an exposure when a dialog shows, a click when one of
 * its buttons is pressed ("0" confirm, "1" cancel, "2" a book of the list). The continue-reading
 * dialog reports under ContinueRead, the chapter charge remind under ChargeRemind.
 */
public class ReadStatHelper {

    public static void reportSimple(String bookId, boolean exposure, String position) {
        report("ContinueRead", bookId, exposure, position, null);
    }

    public static void reportWithParams(String bookId, boolean exposure, String position, Map<String, String> params) {
        report("ContinueRead", bookId, exposure, position, params);
    }

    public static void reportWithExtras(String bookId, boolean exposure, String position, Map<String, String> extras) {
        report("ChargeRemind", bookId, exposure, position, extras);
    }

    private static void report(String module, String bookId, boolean exposure, String position, Map<String, String> extras) {
        if (exposure) {
            new ExposeEvent.Builder("reading").setModule(module).setPosition(position).setBookId(bookId)
                    .setExtra(extras).build().report();
        } else {
            new ClickEvent.Builder("reading").setModule(module).setPosition(position).setBookId(bookId)
                    .setExtra(extras).build().report();
        }
    }
}
