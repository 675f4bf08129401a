package com.bytedance.sdk.openadsdk;

import java.util.Map;

/**
 * Stand-in for the Pangle (CSJ) ad SDK (com.bytedance.sdk.openadsdk, not served by any public
 * registry). No network: each request is filled at once with plain placeholder ads built from the
 * request, and show, click, close and reward are reported to the listeners the app hands in.
 * The bidding part of every ad: the stand-in keeps the price it is told and reports none.
 */
public interface TTClientBidding {
    Map<String, Object> getMediaExtraInfo();

    void setPrice(double price);

    void win(double price);

    void loss(double price, String lossReason, String winBidder);
}
