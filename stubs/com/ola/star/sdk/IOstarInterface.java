package com.ola.star.sdk;

/**
 * Stand-in for the OStar (QIMEI) SDK's {@code com.ola.star.sdk.IOstarInterface} (not served):
 * told the device's ids; asked to fetch the server's answer for a qimei16.
 */
public interface IOstarInterface {
    void update(String qimei16, String qimei36);

    String trigger(String qimei16);
}
