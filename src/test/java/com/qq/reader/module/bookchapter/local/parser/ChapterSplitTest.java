package com.qq.reader.module.bookchapter.local.parser;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.qq.reader.common.mark.Mark;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.mark.BookSnapshot;
import app.mark.EmptyChapterCallback;
import app.mark.MarkRepositoryImpl;

/**
 * A local text is cut into chapters at its chapter titles; text before the first title is a
 * preface, a text without titles is cut into pieces of about 10 000 characters at line ends, and
 * so is a chapter longer than that.
 */
@RunWith(RobolectricTestRunner.class)
public class ChapterSplitTest {

    private static final List<Long> starts = new ArrayList<>();

    private static List<String> chapterNames(String text) throws Exception {
        File file = File.createTempFile("book", ".txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        Mark mark = new Mark().setBookPath(file.getPath()).setBookName(file.getName()).setEncoding(4);
        List<String> names = new ArrayList<>();
        boolean[] done = {false};
        LocalBookChapterParser.getInstance().startParse(new BookSnapshot(mark), new EmptyChapterCallback() {
            @Override
            public void onMarksLoaded(Mark[] marks) {
                starts.clear();
                for (Mark m : marks) {
                    names.add(m.getChapterName());
                    starts.add(m.getStartPoint());
                }
                done[0] = true;
            }
        });
        for (int i = 0; i < 200 && !done[0]; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return names;
    }

    private static String lines(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append("这一行有二十个字的正文，用来填满这一章的篇幅。\n");
        }
        return sb.toString();
    }

    @Test
    public void textBeforeTheFirstTitleIsAPreface() throws Exception {
        assertEquals(Arrays.asList("前言", "第1章 开端", "第二回 转折"),
                chapterNames("作者的话。\n第1章 开端\n正文一。\n第二回 转折\n正文二。\n"));
        // each chapter starts at its title's first byte, also after a preface trimmed of its line end
        assertEquals(Arrays.asList(0L, 16L, 44L), starts);
    }

    @Test
    public void aTextWithoutTitlesIsCutIntoPieces() throws Exception {
        // 1 000 lines of 24 characters: 24 000 characters in three pieces
        assertEquals(Arrays.asList("第1章", "第2章", "第3章"), chapterNames(lines(1000)));
    }

    @Test
    public void aLongChapterIsCutAtLineEnds() throws Exception {
        List<String> names = chapterNames("第一章 长夜\n" + lines(1000) + "第二章 黎明\n短短一章。\n");
        assertEquals(Arrays.asList("第一章 长夜(1)", "第一章 长夜(2)", "第一章 长夜(3)", "第二章 黎明"), names);
    }

    @Test
    public void aTitlePastTheFirstReadStartsAtItsFirstByte() throws Exception {
        // paragraphs of 1 000 characters: the first 512 000-byte read ends inside a character
        StringBuilder head = new StringBuilder("第1章 开端A\n");
        while (head.length() < 180000) {
            head.append("字".repeat(1000)).append('\n');
        }
        List<String> names = chapterNames(head + "第2章 黎明\n短短一章。\n");
        assertEquals("第2章 黎明", names.get(names.size() - 1));
        assertEquals(head.toString().getBytes(StandardCharsets.UTF_8).length, (long) starts.get(starts.size() - 1));
    }

    @Test
    public void aParseItsCallerLeftDoesNotHoldUpTheNext() throws Exception {
        File file = File.createTempFile("book", ".txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("第1章 开端\n正文一。\n".getBytes(StandardCharsets.UTF_8));
        }
        Mark mark = new Mark().setBookPath(file.getPath()).setBookName(file.getName()).setEncoding(4);
        LocalBookChapterParser parser = LocalBookChapterParser.getInstance();
        // the reader is left before the chapters come, and its callback unregistered
        EmptyChapterCallback left = new EmptyChapterCallback() {
            @Override
            public void onMarksLoaded(Mark[] marks) {
            }
        };
        parser.startParse(new BookSnapshot(mark), left);
        MarkRepositoryImpl.getInstance().unregisterChapterCallback(file.getPath(), left);
        for (int i = 0; i < 200 && parser.runningTasks.containsKey(file.getPath()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the chapters kept are dropped, so the next opening parses the book again
        MarkRepositoryImpl.getInstance().fillChapterMarks(file.getPath(), null);
        List<Mark[]> loaded = new ArrayList<>();
        parser.startParse(new BookSnapshot(mark), new EmptyChapterCallback() {
            @Override
            public void onMarksLoaded(Mark[] marks) {
                loaded.add(marks);
            }
        });
        for (int i = 0; i < 200 && loaded.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, loaded.size());
        assertEquals("第1章 开端", loaded.get(0)[0].getChapterName());
    }
}
