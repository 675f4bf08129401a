/*
 * Response for a single category group. The payload is one CategoryBean, the same type the style-1
 * bean uses, held under either body or data. getBody returns body when it is set and data
 * otherwise, so it returns null only when both are null. setData returns this for chaining.
 */
package com.qq.reader.module.bookstore.bean;

import com.qq.reader.module.bookstore.dataprovider.bean.BaseProviderResponseBean;

public class NativeBookCategoryStyle2ProviderResponseBean extends BaseProviderResponseBean {

    private NativeBookCategoryStyle1ProviderResponseBean.CategoryBean data;
    private NativeBookCategoryStyle1ProviderResponseBean.CategoryBean body;
    private int code;
    private String message;

    public NativeBookCategoryStyle1ProviderResponseBean.CategoryBean getBody() {
        if (body != null) {
            return body;
        }
        return getData();
    }

    public void setBody(NativeBookCategoryStyle1ProviderResponseBean.CategoryBean body) {
        this.body = body;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Reads data directly, without the fallback that getBody applies.
     */
    public NativeBookCategoryStyle1ProviderResponseBean.CategoryBean getData() {
        return data;
    }

    public NativeBookCategoryStyle2ProviderResponseBean setData(NativeBookCategoryStyle1ProviderResponseBean.CategoryBean data) {
        this.data = data;
        return this;
    }

    public String getMessage() {
        return message;
    }
}
