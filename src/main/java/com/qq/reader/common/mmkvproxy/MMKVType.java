package com.qq.reader.common.mmkvproxy;

/**
 * The type of a value kept in MMKV, recorded per key (as its flag) in the shared "mmkv_map" store
 * so a MMKVSharedPreferences can give the value back with its type in getAll.
 */
public enum MMKVType {
    TYPE_BOOLEAN("boolean"),
    TYPE_INT("int"),
    TYPE_LONG("long"),
    TYPE_FLOAT("float"),
    TYPE_STRING("string"),
    TYPE_MUTABLE_SET("set"),
    TYPE_UNKNOWN("");

    private final String flag;

    MMKVType(String flag) {
        this.flag = flag;
    }

    public String getFlag() {
        return flag;
    }

    /** The type a recorded flag names; TYPE_UNKNOWN for a flag no type has. */
    public static MMKVType parse(String flag) {
        for (MMKVType type : values()) {
            if (type.flag.equals(flag)) {
                return type;
            }
        }
        return TYPE_UNKNOWN;
    }
}
