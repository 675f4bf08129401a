package com.qq.reader.common.dialogflow;

/**
 * Show-type bits a flow answers to in getShowTypeMask. DialogFlowManager runs a flow only when
 * its mask shares a bit with the current show type.
 */
public class DialogShowSource {
    /** No source: a flow with this mask is never run. */
    public static final int EMPTY_FLOW = 0;
}
