/*
 * Wraps one paragraph's text as TTS speak content with a single range covering the whole text,
 * marked as content. Null or empty text yields null; the paragraph index becomes the string id,
 * and offset passes through unchanged.
 */
package app.audio.timing;

import android.text.TextUtils;

import com.ixlefen.tts.sdk.entity.SpeakContentType;

import java.util.ArrayList;
import java.util.List;

import tts.speak.SpeakContent;
import tts.speak.SpeakRange;

public class TtsContentBuilder {
    public static SpeakContent buildContent(String text, int paragraphIndex, int offset) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        
        List<SpeakRange> list = new ArrayList<>();
        list.add(new SpeakRange(0, text.length(), SpeakContentType.CONTENT, true));
        return new SpeakContent(text, list, offset, String.valueOf(paragraphIndex));
    }
}
