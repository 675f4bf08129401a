package com.qq.reader.common.dialogflow;

import com.qq.reader.activity.ReaderBaseActivity;
import com.tencent.mars.xlog.Log;

import org.json.JSONObject;

/**
 * Shared defaults for {@link DialogFlowManager.DialogFlow} implementations.
 */
public final class DialogFlowDefaults {

    /**
     * Cancels the flows with the given tag, but only while no flow sequence is running.
     */
    public static void cancelByTag(DialogFlowManager.DialogFlow flow, String tag, ReaderBaseActivity activity) {
        // A state other than 0 means a sequence is running, so cancelling is skipped while flows
        // are being shown.
        if (DialogFlowManager.getInstance().state != 0) {
            return;
        }
        DialogFlowManager.getInstance().cancelFlowsByName(tag, activity);
    }

    /**
     * Default proceed-to-next: index -99 cancels the flow instead of moving on.
     */
    public static void proceedToNext(DialogFlowManager.DialogFlow flow, int index, ReaderBaseActivity activity) {
        // -99 is the index cancelFlowsByName passes to onShow2. With it a flow ends the whole
        // sequence instead of showing index + 1.
        if (index == -99) {
            flow.onCancel();
        } else {
            DialogFlowManager.getInstance().showFlow(index + 1, activity);
        }
    }

    /** Default weight: always eligible unless overridden. */
    public static int getWeight(DialogFlowManager.DialogFlow flow, JSONObject adConfig) {
        // Negative weights remove a flow in the manager constructor, so 0 keeps it.
        return 0;
    }

    /** Default flow tag. */
    public static String getTag(DialogFlowManager.DialogFlow flow) {
        return "default";
    }

    /** Default show type mask. */
    public static int getShowTypeMask(DialogFlowManager.DialogFlow flow) {
        // 17 is bits 1 and 16, the two values updateShowType assigns. A flow with this mask
        // matches either.
        return 17;
    }

    public static void finishFlow(DialogFlowManager.DialogFlow flow) {
        // resetFlows calls onDestroy on every flow and returns the manager to idle state 0.
        DialogFlowManager.getInstance().resetFlows();
    }

    public static void onDestroy(DialogFlowManager.DialogFlow flow) {
    }

    /** Logs show event for the given flow. */
    public static void logShow(DialogFlowManager.DialogFlow flow, int index, ReaderBaseActivity activity) {
        Log.d("DialogFlow", "index = " + index + " class = " + flow.getClass().getSimpleName());
    }

    /** No-op config. */
    public static void onConfig(DialogFlowManager.DialogFlow flow, JSONObject adConfig) {
    }
}
