package com.qq.reader.module.discovery.premiumcontent;

import com.qq.reader.module.bookstore.dataprovider.bean.BaseProviderRequestBean;

/**
 * What PremiumContentLoader asks for: the list type ("20001" or "20002", the tab's fragment_type),
 * the page to load and the server's paging signal.
 */
public class PremiumContentRequstBean extends BaseProviderRequestBean {

    public int pageIndex;
    private String fragmentType;
    private String preSignal;

    public String getFragmentType() {
        return fragmentType;
    }

    public void setFragmentType(String fragmentType) {
        this.fragmentType = fragmentType;
    }

    public String getPreSignal() {
        return preSignal;
    }
}
