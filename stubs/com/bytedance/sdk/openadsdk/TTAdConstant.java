package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the Pangle (CSJ) ad SDK (com.bytedance.sdk.openadsdk, not served by any public
 * registry). No network: each request is filled at once with plain placeholder ads built from the
 * request, and show, click, close and reward are reported to the listeners the app hands in.
 */
public interface TTAdConstant {
    int HORIZONTAL = 2;
    int VERTICAL = 1;

    int INTERACTION_TYPE_LANDING_PAGE = 3;
    int IMAGE_MODE_LARGE_IMG = 3;
}
