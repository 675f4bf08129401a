package com.ixlefen.wxttsplugin;

import android.content.Context;

/**
 * Stand-in for the AI read-aloud plugin's voice list request (see {@link WXTTSAdapter}): the
 * voices offered for a book, as a JSON array of {"type", "name"}.
 */
public interface TTSVoiceTypeRequester {

    String requestVoices(Context context, String bookId, String appId, String areaId, String qimei, String uin);
}
