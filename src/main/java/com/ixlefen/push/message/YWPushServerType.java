package com.ixlefen.push.message;

/**
 * The channel a push came through, with the code the channel's ids and rom_type carry.
 */
public enum YWPushServerType {
    JPush(0),
    Xiaomi(1),
    Huawei(2),
    Meizu(3),
    OPPO(4),
    VIVO(5);

    private final int value;

    YWPushServerType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    /** The channel of a rom_type; JPush for an unknown one. */
    public static YWPushServerType getPushSDKType(byte romType) {
        for (YWPushServerType type : values()) {
            if (type.value == romType) {
                return type;
            }
        }
        return JPush;
    }
}
