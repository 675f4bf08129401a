/*
 * Serializable pair of a protocol type and a version string. It is used for the JSON-stored agreed
 * list, the Bundle argument of the update dialog, and the body of the agree request.
 */
package com.qq.reader.privacy.bean;

import java.io.Serializable;

public class PrivacyProtocol implements Serializable {

    /**
     * These are the two type values that PrivacyConfig.buildProtocolList puts into its list.
     */
    public static final String TYPE_USER_PROTOCOL = "USER_PROTOCOL";
    public static final String TYPE_PRIVACY_POLICY = "PRIVACY_POLICY";
    // 协议类型
    private String protocolType;
    // 协议版本号
    private String protocolVersion;

    /**
     * Leaves both fields null until the setters are called.
     */
    public PrivacyProtocol() {
    }

    public PrivacyProtocol(String type, String version) {
        protocolType = type;
        protocolVersion = version;
    }

    public String getProtocolType() {
        return protocolType;
    }

    public String getProtocolVersion() {
        return protocolVersion;
    }

    public void setProtocolType(String protocolType) {
        this.protocolType = protocolType;
    }

    public void setProtocolVersion(String protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    @Override
    public String toString() {
        return "PrivacyProtocol{" +
                "protocolType='" + protocolType + '\'' +
                ", protocolVersion='" + protocolVersion + '\'' +
                '}';
    }
}
