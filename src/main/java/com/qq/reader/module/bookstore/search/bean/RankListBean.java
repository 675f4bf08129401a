package com.qq.reader.module.bookstore.search.bean;

import com.qq.reader.common.gsonbean.BaseGsonBean;

import java.util.List;

/**
 * The ranks of the search page's rank area (RequestRankListTask's reply, or the "rank_list_data"
 * argument of SearchRankFragment): one tab each.
 */
public class RankListBean extends BaseGsonBean {

    private int code;
    private List<RankItem> data;

    public int getCode() {
        return code;
    }

    public List<RankItem> getData() {
        return data;
    }

    public static class RankItem extends BaseGsonBean {
        private String randId;
        private String randName;

        public String getRandId() {
            return randId;
        }

        public String getRandName() {
            return randName;
        }
    }
}
