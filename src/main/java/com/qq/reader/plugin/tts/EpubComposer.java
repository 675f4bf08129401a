/*
 * Feeds an EPUB book to the sentence producer as one chunk per paragraph, built by joining the
 * text elements of that paragraph. breakCurBuffWithPoint starts at the reading position's
 * paragraph and element; breakCurBuff resumes after the last paragraph already handed over. Each
 * chunk runs from its encoded start to the encoded start of the next paragraph. mLastIndex and
 * lastChapterIndex carry progress between calls, and both walks stop when the cursor runs out or
 * the paragraph index passes the checker's total.
 */
package com.qq.reader.plugin.tts;

import android.util.Log;

import bookmark.BookmarkCodec;

import chunk.ReadChunk;

import epub.reader.EpubReaderModel;

import cursor.PageInfo2;
import layout.ParagraphElement;
import layout.TextElement;

import position.TextPosition;

import progress.ProgressCalculator;

import reader.tts.BaseTtsController2;
import reader.tts.TtsEngineBase;

public class EpubComposer extends TtsBuffComposer {
    /**
     * Paragraph index of the last chunk sent; breakCurBuff asks for the paragraph after it.
     */
    private int mLastIndex = 0;
    /**
     * Chapter decoded from the last chunk's end offset, compared with the reading position's
     * chapter.
     */
    private int lastChapterIndex = 0;

    @Override
    public boolean breakCurBuff() {
        if (mProducer != null) {
            // When the reading position is in another chapter, progress restarts so the walk
            // begins at paragraph 1.
            if (BookmarkCodec.getChapterIndex(mPageWrapper.getStartPoint().getOffset()) != lastChapterIndex) {
                mLastIndex = 0;
            }

            int pageIndex = mLastIndex + 1;
            PageInfo2 pInfo2 = PageInfo2.getCursor(((EpubReaderModel) mInput).getFirstModel(), pageIndex);
            int total = pageWrapperCrossPointChecker.getTotal();
            // Example: total 50 and last sent 48, so paragraphs 49 and 50 are sent and the walk
            // stops at 51.
            while (pInfo2 != null && pInfo2.paragraphIndex <= total) {
                int pageElementCount = pInfo2.getElementCount();
                StringBuffer buffer = new StringBuffer();
                for (int j = 0; j < pageElementCount; ++j) {
                    ParagraphElement paraE = pInfo2.getElement(j);
                    if (paraE instanceof TextElement) {
                        buffer.append(((TextElement) paraE).getText());
                    }
                }

                TextPosition startPoint = new TextPosition();
                // Start offset is the paragraph's first element and first character.
                startPoint.setOffset(BookmarkCodec.encode(((EpubReaderModel) mInput).getTotalLength(), pInfo2.paragraphIndex, 0, 0));
                TextPosition endPoint = new TextPosition();
                // End offset is the start of the next paragraph, so consecutive chunks touch.
                endPoint.setOffset(BookmarkCodec.encode(((EpubReaderModel) mInput).getTotalLength(), pInfo2.paragraphIndex + 1, 0, 0));
                ReadChunk holder = new ReadChunk(buffer.toString(), null, startPoint.getOffset(), endPoint.getOffset());
                Log.d(TAG, "tts | breakCurBuff | content:" + buffer.toString());
                mProducer.addBufferHolder(holder);
                mLastIndex = pInfo2.paragraphIndex;
                // Recorded from the end offset, so the next breakCurBuff call compares the reading
                // chapter against it.
                lastChapterIndex = BookmarkCodec.getChapterIndex(endPoint.getOffset());

                pInfo2 = pInfo2.next();
            }
        }
        return true;
    }

    public EpubComposer(TtsEngineBase reader, ProgressCalculator crossPointChecker) {
        super(reader, crossPointChecker);
    }

    @Override
    public void initProducer(BaseTtsController2 core) {
        mProducer = new SentenceProducer();
        // Type 1 makes the producer use the EPUB parser.
        mProducer.initParser(1);
        if (mProducer instanceof SentenceProducer) {
            ((SentenceProducer) mProducer).setBookCore(core);
        }
        // Starts the producer, whose run loop then takes the chunks added below.
        mProducer.start();
    }

    @Override
    public boolean breakCurBuffWithPoint() {
        if (mProducer != null) {
            // current read point info
            TextPosition startPoint = mPageWrapper.getStartPoint();
            // The element index lets the first chunk begin mid-paragraph at the element being
            // read.
            int sEle = BookmarkCodec.getElementIndex(startPoint.getOffset());
            int sIndex = BookmarkCodec.getParagraphIndex(startPoint.getOffset());

            PageInfo2 pInfo2 = PageInfo2.getCursor(((EpubReaderModel) mInput).getFirstModel(), sIndex);
            int total = pageWrapperCrossPointChecker.getTotal();
            // The first paragraph is sent before any bound check; the total is only tested after
            // moving to the next one.
            while (true) {
                int pageElementCount = pInfo2.getElementCount();
                StringBuffer buffer = new StringBuffer();
                for (int j = sEle; j < pageElementCount; ++j) {
                    ParagraphElement paraE = pInfo2.getElement(j);
                    if (paraE instanceof TextElement) {
                        buffer.append(((TextElement) paraE).getText());
                    }
                }
                TextPosition startPoint1 = new TextPosition();
                startPoint1.setOffset(BookmarkCodec.encode(((EpubReaderModel) mInput).getTotalLength(), pInfo2.paragraphIndex, sEle, 0));
                TextPosition endPoint = new TextPosition();
                endPoint.setOffset(BookmarkCodec.encode(((EpubReaderModel) mInput).getTotalLength(), pInfo2.paragraphIndex + 1, 0, 0));
                ReadChunk holder = new ReadChunk(buffer.toString(), null, startPoint1.getOffset(), endPoint.getOffset());
                Log.d(TAG, "tts | breakCurBuffWithPoint | content:" + buffer.toString());
                mProducer.addBufferHolder(holder);
                mLastIndex = pInfo2.paragraphIndex;
                lastChapterIndex = BookmarkCodec.getChapterIndex(endPoint.getOffset());

                // 第一页时用的是真实位置，要将第二页重置成0；
                sEle = 0;
                pInfo2 = pInfo2.next();

                if (pInfo2 == null || pInfo2.paragraphIndex > total) {
                    break;
                }
            }
        }
        return true;
    }

    private static final String TAG = "EpubComposer";
}
