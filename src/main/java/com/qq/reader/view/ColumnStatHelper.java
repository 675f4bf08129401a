package com.qq.reader.view;

import com.qq.reader.module.entity.RecommendV2BookBean;

import java.util.List;

/**
 * The column exposure of the shelf's recommended books: their ids, or their kinds (1 for the
 * manual books at the head of the list, 0 for the others), in list order, comma separated.
 */
public final class ColumnStatHelper {

    private ColumnStatHelper() {
    }

    public static String buildIds(boolean bookIds, int manualCount, List<RecommendV2BookBean> books) {
        if (books == null) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < books.size(); i++) {
            if (i > 0) {
                out.append(',');
            }
            if (bookIds) {
                RecommendV2BookBean book = books.get(i);
                out.append(book != null && book.getBook() != null ? book.getBook().getId() : "");
            } else {
                out.append(i < manualCount ? '1' : '0');
            }
        }
        return out.toString();
    }
}
