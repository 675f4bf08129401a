/*
 * Response model for newcomer book recommendations: a status code plus a holder with two
 * recommendation groups. Each group is a titled list of DataItemElement books with display flags.
 * Nesting runs from the response to NewerItemList and then to NewerRecommendBean. Every class
 * extends BaseGsonBean and exposes plain accessors.
 */
package com.qq.reader.module.bookstore.dataprovider.bean;

import com.qq.reader.common.gsonbean.BaseGsonBean;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemElement;

import java.util.List;

public class NewerRecommendBookResponseBean extends BaseGsonBean {

    private NewerItemList dataItemList;

    public int getCode() {
        return code;
    }

    public NewerItemList getDataItemList() {
        return dataItemList;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setDataItemList(NewerItemList dataItemList) {
        this.dataItemList = dataItemList;
    }

    /**
     * Status code, declared below its accessors; its place in the class body does not change how
     * those accessors read it.
     */
    private int code;

    /**
     * Holds the two recommendation groups under manBooks and womenBooks; each stays null when
     * absent.
     */
    public static class NewerItemList extends BaseGsonBean {
        private NewerRecommendBean manBooks;

        public NewerRecommendBean getManBooks() {
            return manBooks;
        }

        public NewerRecommendBean getWomenBooks() {
            return womenBooks;
        }

        public void setManBooks(NewerRecommendBean manBooks) {
            this.manBooks = manBooks;
        }

        public void setWomenBooks(NewerRecommendBean womenBooks) {
            this.womenBooks = womenBooks;
        }

        private NewerRecommendBean womenBooks;
    }

    /**
     * One recommendation group: a titled list of books, a type, a key book id and flags for price
     * display, corner marks and jumping straight to the reading page.
     */
    public static class NewerRecommendBean extends BaseGsonBean {
        private List<DataItemElement> elements;
        private String title;
        private int type;
        /**
         * keyBid is an int here, unlike the String book ids in the other beans of this package.
         */
        private int keyBid;

        private boolean ifShowPrice; //是否展示真实价格，差价
        private boolean isShowCorner;
        private boolean isJumpReadPage;
        /**
         * Exposed through getnNum and setnNum, whose names keep the lowercase n of the field.
         */
        private int nNum;

        public List<DataItemElement> getElements() {
            return elements;
        }

        public int getKeyBid() {
            return keyBid;
        }

        public String getTitle() {
            return title;
        }

        public int getType() {
            return type;
        }

        public int getnNum() {
            return nNum;
        }

        public boolean isIfShowPrice() {
            return ifShowPrice;
        }

        public boolean isJumpReadPage() {
            return isJumpReadPage;
        }

        public boolean isShowCorner() {
            return isShowCorner;
        }

        public void setElements(List<DataItemElement> elements) {
            this.elements = elements;
        }

        public void setIfShowPrice(boolean ifShowPrice) {
            this.ifShowPrice = ifShowPrice;
        }

        public void setJumpReadPage(boolean jumpReadPage) {
            isJumpReadPage = jumpReadPage;
        }

        public void setKeyBid(int keyBid) {
            this.keyBid = keyBid;
        }

        public void setShowCorner(boolean showCorner) {
            isShowCorner = showCorner;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setnNum(int nNum) {
            this.nNum = nNum;
        }
    }
}
