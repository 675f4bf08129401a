/*
 * A serializable voice description, also exposed as a VoiceProfile. It holds an id and identifier,
 * display name and description, per-character duration, speed, pitch and volume baselines, engine
 * type, gender and loudness. Equality and hashing use only id and sdkType, so two instances that
 * differ in name, baselines or configInfo compare equal. They also hash identically, so they
 * collapse into one entry in sets and map keys.
 */
package com.ixlefen.tts.basic.platform.voice

import com.ixlefen.tts.basic.resouce.OfflineResource
import com.ixlefen.tts.basic.entity.Genders
import java.io.Serializable
import app.voice.VoiceProfile

open class VoiceType(
    open val id: Int,
    override val identifier: String,
    open val name: String,
    val desc: String,
    open val characterDuration: Int,
    open var speedBaseLine: Float,
    val sdkType: String,
    open val genders: Genders,
    open val offlineSpeaker: Boolean = true,
    var pitchBaseLine: Float = 1f,
    open var volumeBaseLine: Float = 1f,
    var realTime: Boolean = false,
    open val loudness: Float
) : Serializable,
    VoiceProfile {

    /**
     * The base version reports the voice as present for any dir; subclasses may override this with
     * a real file check.
     */
    open fun checkExists(dir: String): Boolean {
        return true
    }

    var speakerReportInfo: OfflineResource?
        get() {
            return null
        }
        set(value) {}

    open fun getFileDirPath(): String? = ""

    open fun getSpeakerFileName(): String? = ""

    /**
     * A per-instance mutable map that is left out of equality, the hash and both string forms.
     */
    val configInfo = mutableMapOf<String, String>()

    override fun equals(other: Any?): Boolean {
        return other is VoiceType && other.id == id && other.sdkType == sdkType
    }

    override fun hashCode(): Int {
        // The hash is id + sdkType hash + 62; for example, id 5 with an sdkType hash of 100 gives
        // 167.
        return id + 31 + (sdkType.hashCode() + 31)
    }

    /**
     * A shorter form that leaves out character duration, the pitch and volume baselines and
     * realTime.
     */
    fun toShorString(): String {
        return "VoiceType(id=$id, ident=$identifier" +
                " name='$name', desc='$desc', " +
                "sdkType=$sdkType offline=$offlineSpeaker "
    }

    override fun toString(): String {
        return "VoiceType(id=$id, ident=$identifier" +
                " name='$name', desc='$desc', " +
                "eachCharDuration=$characterDuration, " +
                "sdkType=$sdkType offline=$offlineSpeaker , pitchBaseLine = ${pitchBaseLine}, volumeBaseLine = $volumeBaseLine, realTime= $realTime"
    }
}
