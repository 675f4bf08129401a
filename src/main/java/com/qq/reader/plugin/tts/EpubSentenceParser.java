/*
 * Passes each EPUB chunk through unsplit as a single sentence, copying its text, start, end, tag
 * and index, then enqueues a ready flag of type 7 behind it.
 */
package com.qq.reader.plugin.tts;

import android.util.Log;

import com.qq.ttsengine.DataSource;

import chunk.ReadChunk;

import speech.TtsSpeakParams;

public class EpubSentenceParser extends SentenceParser {
    public EpubSentenceParser() {
        // Type 1 matches the value the producer uses to choose this parser.
        mType = 1;
    }

    @Override
    public void paraFindSentence(ReadChunk holder, DataSource output) {
        Log.d(TAG, "tts | paraFindSentence | content:" + holder.getContent());
        TtsSpeakParams output_ = new TtsSpeakParams();
        output_.setContent(holder.getContent(), holder.getStart(), holder.getEnd());
        output_.setChunkTag(holder.getTag());
        output_.setChunkIndex(holder.getIndex());
        output.enqueue(output_);
        output.enqueue(getReadyFlag());
    }

    private static final String TAG = "EpubSentenceParser";
}
