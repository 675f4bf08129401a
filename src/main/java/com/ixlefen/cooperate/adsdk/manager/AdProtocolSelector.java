package com.ixlefen.cooperate.adsdk.manager;

// P10SKEL
public class AdProtocolSelector {
}
