/*
 * Network policy that refuses network access while the user is in privacy visitor mode and allows
 * it otherwise.
 */
package com.qq.reader.common.net;

import com.qq.reader.privacy.PrivacyConfig;

import network.NetworkPolicy;

public class PrivacyNetworkPolicy extends NetworkPolicy {
    @Override
    public boolean isNetworkAllowed() {
        return !PrivacyConfig.isPrivacyVisitor();
    }
}
