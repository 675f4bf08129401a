/*
 * A VoicesListListener that ignores every voice list update, whatever bid and chapterId arrive.
 */
package tts.platform

import com.ixlefen.tts.basic.platform.voice.VoiceType
import listener.VoicesListListener

class NoopVoicesListener : VoicesListListener {
    override fun onVoiceListChange(bid: String, chapterId: String, newVoicesList: List<VoiceType>) {

    }
}
