package com.qq.reader.module.discovery.premiumcontent;

import com.qq.reader.common.gsonbean.BaseGsonBean;
import com.qq.reader.module.bookstore.dataprovider.bean.BaseProviderResponseBean;

import java.util.List;

/**
 * The reply of "readflow/articles": the list's type, its article count, its title bar picture, the
 * page stamp of the next page (1: no more pages) and the page's articles.
 */
public class PremiumContentResponseBean extends BaseProviderResponseBean {

    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean extends BaseGsonBean {
        private int type;
        private int total;
        private int pagestamp;
        private String titlebarUrl;
        private List<PremiumContentBean> articleList;

        public int getType() {
            return type;
        }

        public int getTotal() {
            return total;
        }

        public int getPagestamp() {
            return pagestamp;
        }

        public String getTitlebarUrl() {
            return titlebarUrl;
        }

        public List<PremiumContentBean> getArticleList() {
            return articleList;
        }
    }
}
