package com.bytedance.sdk.openadsdk.dislike;

// P10SKEL
public class TTDislikeListView {
}
