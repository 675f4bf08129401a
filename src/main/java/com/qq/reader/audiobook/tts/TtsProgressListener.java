/*
 * Callback interface for TTS playback: the start and end of each sentence by utterance id, plus
 * byte offset progress with read time.
 */
package com.qq.reader.audiobook.tts;

public interface TtsProgressListener {

  void onSentenceStart(String text, String utteranceId);

  void onSentenceDone(String text, String utteranceId);

  void onProgress(long offset, long readTimeMs);
}
