package com.qq.reader.module.bookstore.bean;

import com.qq.reader.common.gsonbean.BaseGsonBean;
import com.qq.reader.module.bookstore.dataprovider.bean.BaseProviderResponseBean;

import java.util.List;

/**
 * A category response that may carry a "recmd" block of recommended entries.
 */
public class BaseRecmdResponseBean extends BaseProviderResponseBean {

    public List<Recmd> recmd;

    public List<Recmd> getRecmd() {
        return recmd;
    }

    /**
     * One recommended entry; the fields are read directly.
     */
    public static class Recmd extends BaseGsonBean {
        public long id;
        public String image;
        public String qurl;
        public String title;
        public String type;
    }
}
