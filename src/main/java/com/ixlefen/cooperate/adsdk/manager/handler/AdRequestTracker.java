package com.ixlefen.cooperate.adsdk.manager.handler;

// P10SKEL
public class AdRequestTracker {
}
