/*
 * Sends one local-book chapter statistic event, with the given string as target, the stage number
 * as result and the elapsed cost as text.
 */
package com.qq.reader.module.bookchapter.local.parser;

import com.qq.reader.common.monitor.v1.StatEvent;

public class ChapterStatReporter {
    public static void reportStat(String cams, int stage, long costTime) {
        new StatEvent.StatEventBuilder("result", "local_book")
                .setEventName("local_book_chapter_result")
                .setTarget(cams)
                .setResult(String.valueOf(stage))
                .setCost(String.valueOf(costTime))
                .build()
                .report();
    }
}
