package com.ixlefen.cooperate.adsdk.model;

// P10SKEL
public class AppComplianceClick {
}
