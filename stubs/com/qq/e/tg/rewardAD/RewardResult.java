package com.qq.e.tg.rewardAD;

// P10SKEL
public class RewardResult {
}
