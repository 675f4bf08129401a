package com.ixlefen.cooperate.adsdk.db;

// P10SKEL
public class AdDBHandler {
}
