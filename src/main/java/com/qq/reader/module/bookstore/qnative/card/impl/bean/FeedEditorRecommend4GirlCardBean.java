/*
 * Holds one content block and a style number for an editor recommendation card; the block carries
 * a qurl, a title, a list of BookBean and a list of pushName strings. Every field starts null or 0
 * and changes only through its setter, with no checks on the values stored.
 */
package com.qq.reader.module.bookstore.qnative.card.impl.bean;

import com.qq.reader.common.gsonbean.BaseGsonBean;
import com.qq.reader.module.bookstore.qnative.item.BookBean;

import java.util.List;

/**
 * 编辑推荐卡片，女生版本的
 */
public class FeedEditorRecommend4GirlCardBean extends BaseGsonBean {

    private ContentEntity content;
    private int style;

    public ContentEntity getContent() {
        return content;
    }

    public void setContent(ContentEntity content) {
        this.content = content;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    /**
     * ContentEntity is an inner, non-static class, so creating one outside this class needs an
     * enclosing FeedEditorRecommend4GirlCardBean instance.
     */
    public class ContentEntity extends BaseGsonBean {

        private String qurl;
        private String title;
        private List<BookBean> bookList;
        private List<String> pushName;

        public String getQurl() {
            return qurl;
        }

        public void setQurl(String qurl) {
            this.qurl = qurl;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<BookBean> getBookList() {
            return bookList;
        }

        public void setBookList(List<BookBean> bookList) {
            this.bookList = bookList;
        }

        public List<String> getPushName() {
            return pushName;
        }

        public void setPushName(List<String> pushName) {
            this.pushName = pushName;
        }
    }
}
