/*
 * Each constant holds one login host name in its public host field.
 */
package com.ixlefen.ywlogin;

/**
 * 登录接口的域名：标准环境用 OAPTLOGIN，其余用 PTLOGIN。
 */
public enum HostType {
    PTLOGIN("ptlogin.example"),
    OAPTLOGIN("oaptlogin.example");

    public final String host;

    HostType(String host) {
        this.host = host;
    }
}
