/*
 * Audio cache naming each file by bid, cid, text hash, voiceId and speed.
 */
package app.tts.preload

import com.ixlefen.tts.basic.cache.BaseAudioCache

class PreloadCache(
    cacheDir: String
) : BaseAudioCache(cacheDir) {

    /**
     * E.g. bid "b1", cid "c2", hash 7, voiceId "v" and speed 1.0 give "b1_c2_7_v_1.0_pcm.preload";
     * texts with an equal hashCode share a name.
     */
    override fun buildNameToken(
        bid: String,
        cid: String,
        content: String,
        voiceId: String,
        speed: Float,
    ): String =
        StringBuffer().append(bid)
            .append("_").append(cid)
            .append("_").append(content.hashCode())
            .append("_").append(voiceId)
            .append("_").append(speed)
            .append("_").append("pcm")
            .append(".").append("preload")
            .toString()
}
