/*
 * Converts each VoiceType into a TtsVoice list item carrying its id, display name, order and
 * identifier, then sorts the items by ascending order. The sort runs only on API level 24 (N) and
 * above; on older devices the list keeps the input order.
 */
package app.audio.timing;

import android.os.Build;

import app.audio.model.ItemBase;
import voice.TtsVoice;

import com.qq.reader.audiobook.tts.constants.VoiceInfo;
import com.ixlefen.tts.basic.platform.voice.VoiceType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VoiceListBuilder {
    public List<ItemBase> buildVoiceList(List<? extends VoiceType> voiceTypeList) {
        List<ItemBase> data = new ArrayList<>();
        for (VoiceType voiceType : voiceTypeList) {
            TtsVoice ttsVoice = new TtsVoice();
            ttsVoice.setId(voiceType.getId());
            ttsVoice.setName(VoiceInfo.getDisplayName(voiceType));
            ttsVoice.setOrder(VoiceInfo.getOrder(voiceType));
            ttsVoice.setVoiceType(voiceType);
            ttsVoice.setIdentifier(voiceType.getIdentifier());

            data.add(ttsVoice);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The casts hold because the list above is filled only with TtsVoice objects.
            Collections.sort(data, (left, right) -> {
                TtsVoice leftVoice = (TtsVoice) left;
                TtsVoice rightVoice = (TtsVoice) right;
                return leftVoice.getOrder() - rightVoice.getOrder();
            });
        }
        return data;
    }
}
