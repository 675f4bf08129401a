package com.ixlefen.adsdk.constant;

public class AdConstants {
}
