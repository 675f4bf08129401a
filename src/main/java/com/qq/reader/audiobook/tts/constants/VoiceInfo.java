/*
 * Describes six fixed voices and matches them to VoiceType objects from the TTS platform by
 * comparing each constant's identifier with VoiceType.getIdentifier(). The static lookups give a
 * display label and a sort order for any platform voice. When no constant matches, they fall back
 * to the platform name or to values().length. customIdentifier is a second key:
 * findByCustomIdentifier maps it to a constant, then to the first matching entry in a supplied
 * list.
 */
package com.qq.reader.audiobook.tts.constants;

import com.ixlefen.tts.basic.platform.voice.VoiceType;

import java.util.List;

public enum VoiceInfo {
    /**
     * 中文
     */
    GUI_SHU(1, "情感男声", "guishu", "qinggannan"),
    YA_XIN(2, "情感女声", "yaxin", "qinggannv"),
    A_MU(3, "普通男声", "amu", "putongnan"),
    LING_LAN(4, "普通女声", "linglan", "putongnv"),
    YUN_LONG(5, "青年男声", "yunlong", "qingniannan"),
    JIA_LIN(6, "成熟男声", "jialin", "chengshunan"),
    ;
    /**
     * Position returned by getOrder, 1 to 6 for the current constants.
     */
    public final int value;
    public final String displayName;
    public final String identifier;
    /**
     * Read only by findByCustomIdentifier, which uses it to choose a constant before matching on
     * identifier.
     */
    public final String customIdentifier;

    VoiceInfo(int value, String displayName, String identifier, String customIdentifier) {
        this.value = value;
        this.displayName = displayName;
        this.identifier = identifier;
        this.customIdentifier = customIdentifier;
    }

    public static String getDisplayName(VoiceType voiceType) {
        if (voiceType == null) {
            // A null voice gets an empty label rather than null.
            return "";
        }
        for (VoiceInfo value : values()) {
            if (value.identifier.equals(voiceType.getIdentifier())) {
                return value.displayName;
            }
        }
        return voiceType.getName();
    }

    public static int getOrder(VoiceType voiceType) {
        if (voiceType == null) {
            // With six constants, a null voice gets order 6, the same as an unknown voice below.
            return values().length;
        }
        for (VoiceInfo value : values()) {
            if (value.identifier.equals(voiceType.getIdentifier())) {
                return value.value;
            }
        }
        return values().length;
    }

    public static VoiceType findByCustomIdentifier(String customIdentifier, List<? extends VoiceType> voiceTypes) {
        // A null or empty list, an unknown key or no matching entry all give null; the first
        // matching list entry wins.
        if (voiceTypes == null || voiceTypes.isEmpty()) {
            return null;
        }
        VoiceInfo targetVoice = null;
        for (VoiceInfo voiceInfo : values()) {
            // equals is called on the constant's field, so a null customIdentifier simply matches
            // nothing.
            if (voiceInfo.customIdentifier.equals(customIdentifier)) {
                targetVoice = voiceInfo;
                break;
            }
        }
        if (targetVoice == null) {
            return null;
        }
        VoiceType foundVoice = null;
        for (VoiceType voiceType : voiceTypes) {
            if (targetVoice.identifier.equals(voiceType.getIdentifier())) {
                foundVoice = voiceType;
                break;
            }
        }
        return foundVoice;
    }

    public static VoiceInfo getVoiceInfo(String identifier) {
        for (VoiceInfo value : values()) {
            if (value.identifier.equals(identifier)) {
                return value;
            }
        }
        return null;
    }

    /**
     * Instance form of the second step of findByCustomIdentifier: returns the first list entry
     * whose identifier equals this constant's.
     */
    public VoiceType findByIdentifier(List<? extends VoiceType> voiceTypes) {
        if (voiceTypes == null || voiceTypes.isEmpty()) {
            return null;
        }
        VoiceType foundVoice = null;
        for (VoiceType voiceType : voiceTypes) {
            if (this.identifier.equals(voiceType.getIdentifier())) {
                foundVoice = voiceType;
                break;
            }
        }
        return foundVoice;
    }
}
