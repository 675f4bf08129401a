/*
 * Wraps a recommendation response: an int code plus two payload holders, body and data, each of
 * which carries lists of RecommendV2BookBean. The two holders are independent fields with no link
 * between them. Nothing here chooses between them, merges their lists or checks code.
 */
package com.qq.reader.module.entity;

import com.qq.reader.common.gsonbean.BaseGsonBean;

import java.util.List;

public class RecommendV2ResponseBean extends BaseGsonBean {
    /**
     * body and data have separate types. ResponseBookBody splits books into artificialList and
     * bookList and adds a nodeId and a serverTime, while HxResponseBookBody has a single books
     * list.
     */
    private ResponseBookBody body;
    /**
     * An int status that reads as 0 when never set.
     */
    private int code;
    private HxResponseBookBody data;

    public static class HxResponseBookBody extends BaseGsonBean {
        private List<RecommendV2BookBean> books;

        public List<RecommendV2BookBean> getBooks() {
            return this.books;
        }

        public void setBooks(List<RecommendV2BookBean> books) {
            this.books = books;
        }
    }

    public static class ResponseBookBody extends BaseGsonBean {
        private List<RecommendV2BookBean> artificialList;
        private List<RecommendV2BookBean> bookList;
        /**
         * This nodeId is separate from each book's own nodeId; nothing shown copies one into the
         * other.
         */
        private long nodeId;
        /**
         * Server time is kept as the raw String, not parsed into a number or a date.
         */
        private String serverTime;

        public List<RecommendV2BookBean> getArtificialList() {
            return this.artificialList;
        }

        public List<RecommendV2BookBean> getBookList() {
            return this.bookList;
        }

        public long getNodeId() {
            return this.nodeId;
        }

        public String getServerTime() {
            return this.serverTime;
        }

        public void setArtificialList(List<RecommendV2BookBean> artificialList) {
            this.artificialList = artificialList;
        }

        public void setBookList(List<RecommendV2BookBean> bookList) {
            this.bookList = bookList;
        }

        public void setNodeId(long nodeId) {
            this.nodeId = nodeId;
        }

        public void setServerTime(String serverTime) {
            this.serverTime = serverTime;
        }
    }

    public ResponseBookBody getBody() {
        return this.body;
    }

    public int getCode() {
        return this.code;
    }

    public HxResponseBookBody getData() {
        return this.data;
    }

    public void setBody(ResponseBookBody responseBookBody) {
        this.body = responseBookBody;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(HxResponseBookBody hxResponseBookBody) {
        this.data = hxResponseBookBody;
    }
}
