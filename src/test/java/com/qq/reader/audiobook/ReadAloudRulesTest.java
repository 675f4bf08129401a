package com.qq.reader.audiobook;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.audio.timing.SentenceSplitter;
import app.model.DataItem;
import app.segment.Encodings;

/**
 * J15's rules: how the read-aloud controller cuts a chapter into the sentences it speaks.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadAloudRulesTest {

    /**
     * A sentence ends after 。？！… or a line end, with its closing quote; a comma cuts only a run
     * longer than 15 characters; "3.14" stays whole; the spoken text loses line ends and has its
     * full-width signs in ASCII, while the offsets still point into the chapter's text; a piece
     * with nothing to say (only dots) is left out.
     */
    @Test
    public void aParagraphIsCutAtTheSentenceEnds() {
        String text = "他推开门。“你来了？”她问道！窗外的雨一直下着，屋里的灯光显得格外温暖安静，让人不想离开…\n"
                + "圆周率是3.14，记住了吗？ ……";
        List<DataItem> sentences = SentenceSplitter.splitSentences(text, Encodings.DEFAULT);
        List<String> spoken = new ArrayList<>();
        for (DataItem sentence : sentences) {
            spoken.add(sentence.name);
        }
        assertEquals(Arrays.asList("他推开门。", "“你来了?”", "她问道!",
                "窗外的雨一直下着,屋里的灯光显得格外温暖安静,", "让人不想离开…", "圆周率是3.14,记住了吗?"), spoken);
        DataItem question = sentences.get(1);
        assertEquals("“你来了？”", text.substring(question.type, question.count + 1));
    }
}
