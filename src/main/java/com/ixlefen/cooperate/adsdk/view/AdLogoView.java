package com.ixlefen.cooperate.adsdk.view;

// P10SKEL
public class AdLogoView {
}
