/*
 * A marker interface that adds nothing beyond ChapterCallback's members.
 */
package app.tts.control

import tts.callback.ChapterCallback

interface VoiceCallback : ChapterCallback {

}
