package com.ixlefen.tts.basic.platform;

/**
 * Which client the read-aloud engine is set up for.
 */
public final class ClientAlias {

    public static final String COMMON = "common";

    private ClientAlias() {
    }
}
