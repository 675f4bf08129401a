/*
 * Manages a single LoudnessEnhancer audio effect bound to the current audio session and applies a
 * requested gain in decibels to it. setSessionId only records the session, and the effect is
 * created lazily by setVolumeGain through obtainWrapper and createWrapper. A session change is
 * handled there by releasing the old effect and creating a new one. The effect and the last
 * applied gain are kept together in an immutable LoudnessWrapper that is replaced on each change.
 * The public methods are synchronized, and the private helpers are reached only from
 * setVolumeGain, so wrapper and sessionId change under the object lock.
 */
package app.loudness

import android.media.audiofx.AudioEffect
import android.media.audiofx.LoudnessEnhancer
import android.util.Log
import app.common.AudioLogger
import kotlin.jvm.Volatile

class LoudnessEnhancerHelper {

    @Volatile
    private var wrapper: LoudnessWrapper? = null
    @Volatile
    private var sessionId: Int = 0


    /**
     * Creates the effect for the session, attaches logging listeners and stores the wrapper in the
     * field as a side effect. Any construction failure is logged and yields null, leaving wrapper
     * unchanged.
     */
    private fun createWrapper(sessionId: Int): LoudnessWrapper? {
        try {
            val enhancer = LoudnessEnhancer(sessionId)
            enhancer.setEnableStatusListener(EnableStatusListener())
            enhancer.setControlStatusListener(ControlStatusListener())
            val loudnessWrapper = LoudnessWrapper(sessionId, enhancer, 0f)
            wrapper = loudnessWrapper
            return loudnessWrapper
        } catch (e: Exception) {
            AudioLogger.h(TAG, "init error : " + Log.getStackTraceString(e))
            return null
        }
    }

    /**
     * Reuses the current effect only when it belongs to the requested non-zero session. Otherwise
     * any old effect is released before a new one is created.
     */
    private fun obtainWrapper(newSessionId: Int): LoudnessWrapper? {
        val current = wrapper
        return if (current != null) {
            if (current.matchesSession(newSessionId)) {
                current
            } else {
                // release() resets sessionId to 0, so it is written back right after; without that
                // every later setVolumeGain would stop at the unset-session check.
                release()
                sessionId = newSessionId
                createWrapper(newSessionId)
            }
        } else {
            createWrapper(newSessionId)
        }
    }

    /**
     * Only records the id; an effect for an earlier session stays alive until the next
     * setVolumeGain notices the mismatch.
     */
    @Synchronized
    fun setSessionId(sessionId: Int) {
        this.sessionId = sessionId
        AudioLogger.e(TAG, "set sessionId : $sessionId")
    }

    /**
     * Releases the native effect, clears the wrapper and resets the session, so a later
     * setVolumeGain needs setSessionId first.
     */
    @Synchronized
    fun release() {
        if (wrapper != null) {
            AudioLogger.e(TAG, "release loudnessWrapper : $wrapper")
        }
        this.sessionId = 0
        this.wrapper?.loudnessEnhancer?.release()
        this.wrapper = null
    }

    @Synchronized
    fun setVolumeGain(dBTargetGain: Float) {
        if (sessionId == 0) {
            AudioLogger.e(TAG, "setVolumeGain $dBTargetGain dB, but sessionId is unset, call init() before setVolumeGain")
            return
        }
        // Avoids allocating an effect just to set it to zero gain.
        if (wrapper == null && dBTargetGain == 0f) { // 未初始化 且 增益等于0
            return
        }

        val loudnessWrapper = obtainWrapper(sessionId)
        if (loudnessWrapper == null) {
            AudioLogger.e(TAG, "setVolumeGain $dBTargetGain dB, but loudnessEnhancer is null, call init() before setVolumeGain")
            return
        }
        val loudnessEnhancer = loudnessWrapper.loudnessEnhancer
        // Compares the unclamped request, so repeating a value returns here. A fresh wrapper
        // starts at 0f, so a zero request on it also stops here.
        if (dBTargetGain == loudnessWrapper.targetGainDB) {
            return
        }
        try {
            // The gain is clamped to [-10, 19] dB and converted to millibels. For example, 25 dB
            // becomes 1900, and 0.004 dB becomes 0.4 and truncates to 0, which takes the disable
            // branch.
            val gain = (dBTargetGain.coerceIn(-10f, 19f) * 100).toInt()
            if (gain != 0) {
                loudnessEnhancer.setTargetGain(gain)
                val result = loudnessEnhancer.setEnabled(true)
                AudioLogger.e(TAG, "setTargetGain $gain, result = $result")
            } else {
                loudnessEnhancer.setTargetGain(0)
                val result = loudnessEnhancer.setEnabled(false)
                AudioLogger.e(TAG, "setTargetGain 0, disable ,result = $result")
            }
            // The stored gain is updated only after the effect calls succeed, so a failed attempt
            // is retried when the same value is requested again.
            wrapper = loudnessWrapper.copy(targetGainDB = dBTargetGain)
        } catch (e: Exception) {
            AudioLogger.h(TAG, "setTargetGain error : " + Log.getStackTraceString(e))
        }
    }

    companion object {
        private const val TAG = "LoudnessEnhancerHelper"
    }


    data class LoudnessWrapper(
        val sessionId: Int,
        val loudnessEnhancer: LoudnessEnhancer,
        val targetGainDB: Float
    ) {
        /**
         * A session id of 0 never counts as a match, even if both ids are 0.
         */
        fun isValid(): Boolean = sessionId != 0

        fun matchesSession(newSessionId: Int): Boolean {
            return sessionId == newSessionId && isValid()
        }
    }

    private class EnableStatusListener : AudioEffect.OnEnableStatusChangeListener {
        override fun onEnableStatusChange(effect: AudioEffect?, enabled: Boolean) {
            AudioLogger.e(TAG, "onEnableStatusChange $enabled, $effect")
        }
    }

    private class ControlStatusListener : AudioEffect.OnControlStatusChangeListener {
        override fun onControlStatusChange(effect: AudioEffect?, controlGranted: Boolean) {
            AudioLogger.e(TAG, "onEnableStatusChange, controlGranted = $controlGranted, $effect")
        }
    }
}
