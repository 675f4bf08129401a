/*
 * Splits a chunk of plain text into sentences and enqueues each onto the given DataSource with its
 * byte range and book and chapter ids, then enqueues a ready flag. A sentence ends after a run of
 * one or more characters that isFindPunctuation accepts, or at the end of the text. Offsets are
 * byte counts in the chunk's encoding, measured on trimStart results and added to the chunk's
 * start offset.
 */
package com.qq.reader.plugin.tts;


import com.qq.ttsengine.DataSource;
import com.tencent.mars.xlog.Log;

import java.io.UnsupportedEncodingException;

import chunk.ReadChunk;

import speech.TtsSpeakParams;

public class TxtLocalSentenceParser extends SentenceParser {


    public TxtLocalSentenceParser() {
        mType = 3;
    }

    @Override
    public void paraFindSentence(ReadChunk chunk,
                                 DataSource queue) {
        String origin = chunk.getText();
        String encoding = chunk.getEncoding();
        long offset = chunk.getStartOffset();

        // Holds the characters of the current sentence; a new buffer replaces it each time a
        // sentence is emitted in the middle of the text.
        StringBuffer sthBuf = new StringBuffer();
        // Null or empty text returns before any ready flag is enqueued.
        if (origin == null || origin.length() <= 0) {
            return;
        }
        // True while the previous character was punctuation. It is passed to isFindPunctuation,
        // and it decides when the next ordinary character closes a sentence.
        boolean hasPunctuation = false;
        for (int i = 0; i < origin.length(); i++) {
            try {
                if (isFindPunctuation(origin.substring(i, i + 1), hasPunctuation)) {
                    hasPunctuation = true;
                    sthBuf.append(origin.charAt(i));
                    //给出当前句子在整个章节中的起始位置
                    //最后一个文字终止符就要处理，否则当段落结束的时候就不能处理了
                    if (i == origin.length() - 1) {
                        String sentence = trimStart(sthBuf.toString(), encoding);
                        int lastPara = trimStart(origin.toString(), encoding).getBytes(encoding).length;
                        int curPara = sentence.getBytes(encoding).length;
                        long startOffset = lastPara - curPara + offset;
                        long endOffset = lastPara + offset;
                        if (sentence.getBytes(encoding).length > 0) {
                            TtsSpeakParams sp = new TtsSpeakParams();
                            sp.setContent(sentence, startOffset, endOffset);
                            sp.setBookId(chunk.getBookId());
                            sp.setChapterId(chunk.getChapterId());
                            queue.enqueue(sp);
                        }
                    }
                } else {
                    //前一个字是标点符表示一句结束了
                    if (hasPunctuation) {
                        int lastPara = trimStart(origin.toString().substring(0, i), encoding).getBytes(encoding).length;
                        String sentence = trimStart(sthBuf.toString(), encoding);
                        int curPara = sentence.getBytes(encoding).length;
                        long startOffset = lastPara - curPara + offset;
                        long endOffset = lastPara + offset;
                        // Sentences whose trimmed form has zero bytes are not enqueued.
                        if (sentence.getBytes(encoding).length > 0) {
                            TtsSpeakParams sp = new TtsSpeakParams();
                            sp.setContent(sentence, startOffset, endOffset);
                            sp.setBookId(chunk.getBookId());
                            sp.setChapterId(chunk.getChapterId());
                            queue.enqueue(sp);
                        }
                        //处理当前字符
                        sthBuf = new StringBuffer();
                        sthBuf.append(origin.charAt(i));
                    } else {
                        sthBuf.append(origin.charAt(i));
                    }
                    hasPunctuation = false;
                    //如果此字符已经是最后一个字符，执行结束当前句子动作
                    if (i == origin.length() - 1) {
                        String sentence = trimStart(sthBuf.toString(), encoding);
                        int lastPara = trimStart(origin.toString(), encoding).getBytes(encoding).length;
                        int curPara = sentence.getBytes(encoding).length;
                        long startOffset = lastPara - curPara + offset;
                        long endOffset = lastPara + offset;
                        if (sentence.getBytes(encoding).length > 0) {
                            TtsSpeakParams sp = new TtsSpeakParams();
                            sp.setContent(sentence, startOffset, endOffset);
                            sp.setBookId(chunk.getBookId());
                            sp.setChapterId(chunk.getChapterId());
                            queue.enqueue(sp);
                        }
                    }
                    hasPunctuation = false;
                }
            } catch (UnsupportedEncodingException e) {
                // An unsupported encoding is logged, a ready flag is enqueued, and the loop
                // carries on with the next character.
                Log.printErrStackTrace("TxtLocalSentenceParser", e, null, null);
                e.printStackTrace();
                queue.enqueue(getReadyFlag());
            }
        }
        // 给出一个表示可以继续翻页的标志
        queue.enqueue(getReadyFlag());
    }

}
