package com.qq.reader.privacy.bean;

import java.util.List;

/**
 * Body of the agree request: {"data": [protocols]}.
 */
public class PrivacyProtocolRequest {

    private List<PrivacyProtocol> data;

    public void setData(List<PrivacyProtocol> data) {
        this.data = data;
    }
}
