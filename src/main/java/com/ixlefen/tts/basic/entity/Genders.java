package com.ixlefen.tts.basic.entity;

/**
 * The gender of a read-aloud voice, as the voice list sends it ("gender": 1 male, 2 female).
 */
public enum Genders {
    UNKNOWN(0),
    MALE(1),
    FEMALE(2);

    private final int value;

    Genders(int value) {
        this.value = value;
    }

    /**
     * Any value other than 1 or 2 is UNKNOWN.
     */
    public static Genders fromValue(int value) {
        for (Genders g : values()) {
            if (g.value == value) {
                return g;
            }
        }
        return UNKNOWN;
    }
}
