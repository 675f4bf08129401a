package com.ixlefen.adsdk.businessconfig.bean;

// P10SKEL
public class AdBusinessRule {
}
