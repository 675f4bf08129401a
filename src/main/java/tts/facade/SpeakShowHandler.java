/*
 * Tracks which sentence of a TTS paragraph is being spoken and forwards sentence-start,
 * sentence-end and page-turn events to a TtsListener. onSpeakSentence installs the paragraph as
 * pendingSentence. fillSentenceText prepends the current sentence to the paragraph's splits and
 * rebuilds its text with cumulative end offsets. onSpeakProgress compares spoken positions with
 * those offsets to move currentSentence forward through nextSentence and to turn the page partway
 * through a sentence. A sentence whose last ten characters contain "本章完" is flagged as a page end.
 */
package tts.facade;

import com.qq.ttsengine.SpeakProgressHandler;
import com.qq.ttsengine.TtsListener;
import com.tencent.mars.xlog.Log;

import java.util.List;

import speech.TtsSpeakParams;

public class SpeakShowHandler implements SpeakProgressHandler {
    public final TtsListener speakListener;
    /**
     * The paragraph set by onSpeakSentence; calling nextSentence on it yields the sentences one
     * after another.
     */
    public TtsSpeakParams pendingSentence;
    public TtsSpeakParams currentSentence;
    /**
     * Set by onSpeakSentence when the paragraph ends a chapter; onSentenceEnd then marks the ended
     * sentence as a page end.
     */
    public boolean crossPage;

    public SpeakShowHandler(TtsListener speakShower) {
        this.speakListener = speakShower;
    }

    /**
     * 处理播放进度通知
     *
     * @param endPosInFullText 在汇总文章中的结束点
     */
    @Override
    public void onSpeakProgress(int endPosInFullText) {
        try {
            if (pendingSentence != null) {
                if (speakListener != null && currentSentence != null && currentSentence.isCrossPage() && currentSentence.getType() == 0) {//有交叉页面，要监测进度
                    // Position of the page break in the full text: with endPosInParent 200, text
                    // length 50 and crossPoint 60 it is 200 - 50*40/100 = 180, using integer
                    // division.
                    int crossStart = currentSentence.getEndPosInParent() - currentSentence.getText().length() * (100 - currentSentence.getCrossPoint()) / 100;

                    Log.d("TtsFacade.SpeakShowHandler", "tts | sentenceProgress|\nendIndex:" + endPosInFullText + "\n isCrossPage:" + currentSentence.isCrossPage()
                            + "\n crossPoint:" + currentSentence.getCrossPoint()
                            + "\n getEndPosInParent:" + currentSentence.getEndPosInParent()
                            + "\n start:" + currentSentence.getStart()
                            + "\n end:" + currentSentence.getEnd()
                            + "\n crossLength:" + crossStart);
                    // This fires on every progress update at or beyond the break until the
                    // sentence changes.
                    if (endPosInFullText >= crossStart) {
                        Log.i("TtsFacade.SpeakShowHandler", "tts | 句子跨页，需要翻页:");
                        speakListener.turnPage(currentSentence);
                    }
                }
                // Advances when nothing is current yet or when progress passes the current
                // sentence's end; if nextSentence returns null, currentSentence stays null and the
                // next update tries again.
                if (currentSentence == null || endPosInFullText > currentSentence.getEndPosInParent()) {//进入下一段
                    currentSentence = pendingSentence.nextSentence();
                    markCrossPage(currentSentence);
                    if (speakListener != null && currentSentence != null) {
                        speakListener.sentenceStart(currentSentence);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("TtsFacade.SpeakShowHandler", "e:onSpeakProgress=" + e.getMessage());
        }
    }


    /**
     * 填入分片的文字
     */
    @Override
    public void fillSentenceText(TtsSpeakParams param) {
        // Does nothing until a sentence is current. For example, current text "ab" and one split
        // "cde" give end offsets 2 and 5, and the paragraph then spans from the current sentence's
        // start to the last split's end.
        if (currentSentence != null && param != null) {
            List<TtsSpeakParams> splits = param.getSplits();
            StringBuilder builder = new StringBuilder();
            splits.add(0, currentSentence);
            for (TtsSpeakParams split : splits) {
                builder.append(split.getText());
                split.setEndPosInParent(builder.length());
            }
            param.setText(builder.toString(), splits.get(0).getStart(), splits.get(splits.size() - 1).getEnd());
        }
    }

    /**
     * 开始一个段落
     */
    @Override
    public void onSpeakSentence(TtsSpeakParams ttsSpeakParam, boolean isPlaying) {
        this.crossPage = false;
        pendingSentence = ttsSpeakParam;
        // When not already playing, currentSentence is cleared so that the first progress update
        // starts from nextSentence.
        if (!isPlaying) {
            currentSentence = null;
        }
        if (isPageEndSentence(ttsSpeakParam)) {
            this.crossPage = true;
        }
    }

    /**
     * 段落播放结束
     */
    @Override
    public void onSentenceEnd(TtsSpeakParams ttsSpeakParam) {
        if (speakListener != null && ttsSpeakParam != null) {
            if (crossPage) {
                ttsSpeakParam.setPageEnd(true);
                Log.d("TtsFacade.SpeakShowHandler", "onSpeakEnd crossPage is true");
            }
            speakListener.sentenceEnd(ttsSpeakParam);
        }
    }

    public final void markCrossPage(TtsSpeakParams buffParam) {
        if (isPageEndSentence(buffParam)) {
            buffParam.setPageEnd(true);
        }
    }

    // 句子末尾10个字符内是否包含“本章完”
    public static boolean isPageEndSentence(TtsSpeakParams param) {
        if (param == null) {
            return false;
        }
        // String.valueOf turns null text into "null", so the check below never dereferences null.
        String sentence = String.valueOf(param.getText());
        String last10 = sentence.length() > 10 ? sentence.substring(sentence.length() - 10) : sentence;
        return last10.contains("本章完");
    }



    @Override
    public TtsSpeakParams getCurrentSentence() {
        return currentSentence;
    }
}
