package com.qq.reader.module.bookstore.search.bean;

import com.qq.reader.common.gsonbean.BaseGsonBean;

import java.util.List;

/**
 * One page of a rank's books (RequestRankDataTask's reply) and the unit of their counts (e.g.
 * "阅读").
 */
public class GetRankDataResponseBean extends BaseGsonBean {

    private String unit;
    private List<RankDataItem> books;

    public String getUnit() {
        return unit;
    }

    public List<RankDataItem> getBooks() {
        return books;
    }

    /**
     * A ranked book: its id (a book id, or an audiobook's media id), title, category, count in the
     * rank's unit and whether it is finished (0: still being written).
     */
    public static class RankDataItem extends BaseGsonBean {
        private String id;
        private String title;
        private String category;
        private int num;
        private int finished;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getCategory() {
            return category;
        }

        public int getNum() {
            return num;
        }

        public int getFinished() {
            return finished;
        }
    }
}
