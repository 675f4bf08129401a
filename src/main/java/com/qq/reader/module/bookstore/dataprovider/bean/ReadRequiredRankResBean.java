/*
 * Response model for a must-read ranking page: a body with the current period, the next page
 * number, the server time, sex and a list of DataItemElement books.
 */
package com.qq.reader.module.bookstore.dataprovider.bean;

import com.qq.reader.common.gsonbean.BaseGsonBean;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemElement;

import java.util.List;

public class ReadRequiredRankResBean extends BaseProviderResponseBean{

    private ReadRequiredBodyBean body;

    public ReadRequiredBodyBean getBody() {
        return body;
    }

    public void setBody(ReadRequiredBodyBean body) {
        this.body = body;
    }

    public static class ReadRequiredBodyBean extends BaseGsonBean{
        /**
         * currentPeriod is an int here, while the info response keeps its period as a String.
         */
        private int currentPeriod;
        private int nextPage;

        public int getCurrentPeriod() {
            return currentPeriod;
        }

        /**
         * Next page number exactly as given in the response; this class does not compute it.
         */
        public int getNextPage() {
            return nextPage;
        }

        public long getServerTime() {
            return serverTime;
        }

        public int getSex() {
            return sex;
        }

        public void setCurrentPeriod(int currentPeriod) {
            this.currentPeriod = currentPeriod;
        }

        public void setNextPage(int nextPage) {
            this.nextPage = nextPage;
        }

        public void setServerTime(long serverTime) {
            this.serverTime = serverTime;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        private long serverTime;
        private int sex;



        /**
         * Null when the response carries no book list; this class supplies no empty default.
         */
        public List<DataItemElement> getBookList() {
            return bookList;
        }

        public void setBookList(List<DataItemElement> bookList) {
            this.bookList = bookList;
        }

        private List<DataItemElement> bookList;
    }
}
