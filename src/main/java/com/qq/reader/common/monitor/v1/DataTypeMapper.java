/*
 * Maps a search drop-down row type to the label put in its stat values. Several codes share a
 * label, and every code not listed, such as 3, falls through to "qurl".
 */
package com.qq.reader.common.monitor.v1;

/**
 * The stat data type of a search drop-down row, by the row's type (AbsSearchWords.mType).
 */
public class DataTypeMapper {

    public static String getDataType(int type) {
        switch (type) {
            case 0:
                return "keyword";
            // Types 5 and 6 both give "bookname".
            case 5:
            case 6:
                return "bookname";
            case 10:
                return "free";
            case 11:
                return "vip";
            case 13:
                return "shelf_book";
            case 14:
                return "shelf_more";
            case 15:
                return "shelf_audio";
            case 16:
                return "clear_history";
            default:
                return "qurl";
        }
    }
}
