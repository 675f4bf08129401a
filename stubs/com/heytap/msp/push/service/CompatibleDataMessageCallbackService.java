package com.heytap.msp.push.service;

/**
 * Stand-in for the HeyTap push SDK's {@code CompatibleDataMessageCallbackService}: the same
 * delivery as DataMessageCallbackService, for older push service versions.
 */
public class CompatibleDataMessageCallbackService extends DataMessageCallbackService {
}
