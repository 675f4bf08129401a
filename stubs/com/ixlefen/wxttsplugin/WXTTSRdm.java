package com.ixlefen.wxttsplugin;

import java.util.Map;

/**
 * Stand-in for the AI read-aloud plugin's event reporter interface (see {@link WXTTSAdapter}).
 */
public interface WXTTSRdm {

    void stat(String event, Map<?, ?> params);
}
