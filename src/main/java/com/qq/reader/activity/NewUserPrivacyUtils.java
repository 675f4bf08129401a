package com.qq.reader.activity;

import android.app.Activity;

import com.qq.reader.common.monitor.RdmServiceHelper;

import java.util.HashMap;
import java.util.Map;

import app.settings.SettingsStore.UserConfig;

/**
 * The new user's privacy statement at the first start: whether the consent dialog must show,
 * recording the consent, and the report of the dialog's clicks once the statistics run.
 */
public class NewUserPrivacyUtils {

    /**
     * The consent dialog shows until the user has accepted the statement, for a start from a push
     * message (pushData) as for any other start.
     */
    public static boolean shouldShowPrivacyDialog(Activity activity, String pushData) {
        return UserConfig.isShowApplicationDeclarationDialog(activity);
    }

    /** The user accepted: the day of the consent is kept (UserConfig.isAgreeStatementOlderThan). */
    public static void setPrivacyAgreed() {
        UserConfig.saveAgreeStatementTime();
    }

    /**
     * Reports how often the dialog showed and was accepted, refused or started from, then marks
     * the counts as reported.
     */
    public static void reportPrivacyStat() {
        Map<String, String> map = new HashMap<>();
        map.put("pop", String.valueOf(UserConfig.getUserInstructionPopClick()));
        map.put("agree", String.valueOf(UserConfig.getUserInstructionAgreeClick()));
        map.put("cancel", String.valueOf(UserConfig.getUserInstructionCancelClick()));
        map.put("start", String.valueOf(UserConfig.getUserInstructionStartClick()));
        RdmServiceHelper.stat("user_instruction_click", map);
        UserConfig.clearUserInstructionNeedStat();
    }
}
