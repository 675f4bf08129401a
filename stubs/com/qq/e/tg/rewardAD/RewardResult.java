package com.qq.e.tg.rewardAD;

/**
 * Stand-in for the Tencent GDT (Tangram) ad SDK (com.qq.e, not served by any public registry). No
 * network: requests are filled with plain placeholder ads built from the request, and show,
 * click, close and reward are reported to the listeners the app hands in.
 */
public class RewardResult {
    private final boolean verified;

    public RewardResult(boolean verified) {
        this.verified = verified;
    }

    public boolean isVerified() {
        return verified;
    }
}
