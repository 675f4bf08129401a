/*
 * Splits a local text book into chapters and turns each one into a bookmark. run calls
 * splitByPattern, which reads the file in BUFFER_SIZE-byte blocks, cuts each block at a point that
 * decodes cleanly, and matches chapter titles in the decoded text while tracking each chapter's
 * byte range and character count. With no pattern, or no match in the whole file, it falls back to
 * readChapters, which cuts fixed-length pieces. Chapters over MAX_CHARS_PER_CHAPTER characters are
 * re-read and split by splitLongChapter. Every finished chapter passes through emitMark, which
 * appends to the shared marks list and reports throttled progress; run then caches, announces and
 * saves the full list.
 */
package com.qq.reader.module.bookchapter.local.parser;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.mark.BookSnapshot;
import app.mark.ChapterCallback;
import app.markcache.MarkCache;
import app.bookmark2.MarkFactory;

import com.qq.reader.bookhandle.db.handle.BookmarkHandle;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.utils.BomDetector;
import com.tencent.mars.xlog.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import te.ChapterEntry;
import text.charset.CharsetDetector2;

/**
 * 本地书籍分章任务：分块读取文本，按章节正则切分，生成章节书签并回调进度。
 */
public class ChapterParseTask implements Runnable {

    private static final String TAG = "ChapterParseTask";

    /**
     * Result of one parse pass: the chapter entries in the order they were built, and the total
     * number of decoded characters counted into them.
     */
    public static class ParseResult {
        @NonNull
        public final List<ChapterEntry> chapters;
        public final int charCount; // 实际读取的文本长度

        public ParseResult(@NonNull List<ChapterEntry> chapters, int charCount) {
            this.chapters = chapters;
            this.charCount = charCount;
        }
    }

    public final BookSnapshot bookInfo;
    public final Pattern pattern;
    /**
     * Set in the constructor from the book's stored encoding; if that fails it stays null until
     * detectCharset picks one from the first block read.
     */
    public Charset charset;
    /**
     * Byte length of the book file, read once in the constructor; it is the denominator of
     * progress and is passed to every created mark.
     */
    public long fileLength;
    /**
     * May be null; every callback use checks for it first.
     */
    public ChapterCallback listener;

    /**
     * 章节进度 0-1
     */
    public double progress = 0.0;

    /**
     * Wall-clock time of the last progress callback, used by emitMark to report at most about once
     * per second.
     */
    public long lastNotifyTime = 0;

    public final List<Mark> marks = new ArrayList<>();   // 全量章节列表

    /**
     * Only records the inputs and derives fileLength and charset; parsing starts in run.
     * Exceptions while resolving the encoding are printed and leave charset null.
     */
    public ChapterParseTask(BookSnapshot bookInfo, Pattern pattern, ChapterCallback l) {
        this.bookInfo = bookInfo;
        this.pattern = pattern;
        this.listener = l;
        try {
            final File file = new File(bookInfo.bookPath);
            fileLength = file.length();
            String encoding = CharsetDetector2.getCharsetName(bookInfo.encoding);
            charset = Charset.forName(encoding);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 按章节正则分章；正则为空或未匹配到章节时按固定长度分章。
     * 超过阈值的章节按换行拆分。
     */

    private static final int BUFFER_SIZE = 512000;
    /**
     * Character threshold above which a chapter is split, and the size of each fixed-length piece
     * in readChapters and splitLongChapter.
     */
    private static final int MAX_CHARS_PER_CHAPTER = 10000;

    /**
     * Each match closes the previous chapter: the text from the previous title's start up to this
     * match is added to it in bytes and characters, the closed chapter is split or emitted, and an
     * empty entry for the new title is opened at the previous chapter's end byte. Text before the
     * first title becomes a preface entry, and a chapter still open at a block's end keeps growing
     * into later blocks.
     */
    public final ParseResult splitByPattern(Pattern pattern) throws IOException {
        if (pattern == null || pattern.pattern() == null || pattern.pattern().isEmpty()) {
            // An empty or missing pattern can find no titles, so the whole file is cut by length.
            return readChapters(0, Long.MAX_VALUE);
        }

        List<ChapterEntry> results = new ArrayList<>();
        String bookPath = bookInfo.bookPath;
        if (TextUtils.isEmpty(bookPath)) {
            return new ParseResult(results, 0);
        }

        FileInputStream fis = null;
        byte[] bufferArray = new byte[BUFFER_SIZE];
        int totalCharCount = 0;

        try {
            fis = new FileInputStream(bookPath);

            // 滚动缓冲
            int currentBufSize = 0;
            // File byte offset of buffer index 0 for the block being decoded.
            long fileOffset = 0;

            // 跳过BOM（UTF-8 BOM: EF BB BF → 3字节）
            fis.read(bufferArray, 0, 3);
            // With a BOM the three bytes are left out: the offset starts at 3 and the next read
            // overwrites them. Without one they stay as the first three buffer bytes and are
            // decoded with the rest.
            if (BomDetector.hasUtf8Bom(bufferArray)) {
                fileOffset = 3;
            } else {
                currentBufSize = 3;
            }

            while (true) {
                int available = BUFFER_SIZE - currentBufSize;
                int bytesRead = fis.read(bufferArray, currentBufSize, available);
                if (bytesRead <= 0) break;

                // Next, a full buffer is cut by findSafeCutPoint so no character is split across
                // blocks; a short read is decoded whole.
                currentBufSize += bytesRead;

                // 动态切点 + 完整性校验
                int safeCutPoint = currentBufSize == BUFFER_SIZE ? findSafeCutPoint(bufferArray, currentBufSize) : currentBufSize;
                // Only has an effect on the first block when the constructor could not resolve an
                // encoding; in that case findSafeCutPoint has already run with a null charset and
                // used its newline rule.
                detectCharset(bufferArray);
                String bufferStr = new String(bufferArray, 0, safeCutPoint, charset);

                // 滚动buffer
                int remaining = currentBufSize - safeCutPoint;
                System.arraycopy(bufferArray, safeCutPoint, bufferArray, 0, remaining);
                currentBufSize = remaining;

                Matcher matcher = pattern.matcher(bufferStr);
                int lastMarkEnd = 0; // 当前块内上一章节正文的起始位置

                    while (matcher.find()) {
                        // A title at the very start of the first block opens the first chapter
                        // with no preface; lastMarkEnd stays 0, so its title text is counted when
                        // the next title closes it.
                        if (matcher.start() == 0 && results.isEmpty()) {
                            results.add(createEntry(matcher.group(), 0, fileOffset, fileOffset));
                            continue;
                        }
                        // Because lastMarkEnd is the previous title's start, the slice includes
                        // that title's own text.
                        String content = bufferStr.substring(lastMarkEnd, matcher.start());
                        // The byte length is found by re-encoding the decoded slice with the same
                        // charset.
                        final long deltaLength = content.getBytes(charset).length;
                        if (results.isEmpty()) {
                            //处理首行不是标记但有内容
                            if (!TextUtils.isEmpty(content)) {
                                //如果是空格、换行、全角空格等等
                                content = content.trim();
                            }
                            // Whitespace-only text before the first title adds no preface.
                            // Otherwise the preface spans from byte 0 to fileOffset plus the
                            // untrimmed slice's bytes, while its character count is of the trimmed
                            // text.
                            if (!TextUtils.isEmpty(content)) {
                                results.add(createEntry("\u524d\u8a00", content.length(), 0, fileOffset + deltaLength));
                            }
                        } else {
                            ChapterEntry lastChapter = results.get(results.size() - 1);
                            lastChapter.setEnd(lastChapter.getEnd() + deltaLength);
                            lastChapter.setCharCount(lastChapter.getCharCount() + content.length());
                        }
                        totalCharCount += content.length();

                        // 上一章节已完整：超长则拆分，否则直接生成书签
                        if (!results.isEmpty()) {
                            // The entry just extended is complete now that the next title has been
                            // found.
                            ChapterEntry lastChapter = results.get(results.size() - 1);
                            if (lastChapter.getCharCount() > MAX_CHARS_PER_CHAPTER) {
                                List<ChapterEntry> splitList = splitLongChapter(lastChapter);
                                if (!splitList.isEmpty()) {
                                    results.remove(lastChapter);
                                    results.addAll(splitList);
                                    // 处理拆分后的的章节
                                    for (int i = 0; i < splitList.size(); i++) {
                                        // After addAll the pieces hold the last positions, so
                                        // their 1-based ids end at results.size(); e.g. 3 entries
                                        // plus 3 pieces gives size 6 and ids 4, 5 and 6.
                                        emitMark(splitList.get(i), results.size() - splitList.size() + i + 1);
                                    }
                                }
                            } else {
                                emitMark(lastChapter, results.size());
                            }
                        }

                        long incompleteChapterStart;
                        if (results.isEmpty()) {
                            incompleteChapterStart = fileOffset + deltaLength;
                        } else {
                            ChapterEntry lastChapter = results.get(results.size() - 1);
                            incompleteChapterStart = lastChapter.getEnd();
                        }
                        // The new chapter starts with zero characters at the previous chapter's
                        // end; its content is added when the next title or the block end is
                        // reached.
                        ChapterEntry tmp = createEntry(matcher.group(), 0, incompleteChapterStart, incompleteChapterStart);
                        results.add(tmp);
                        lastMarkEnd = matcher.start();
                    }

                // Progress is taken from the block's start offset, before it advances.
                updateProgress(fileOffset);
                // 更新状态
                fileOffset += safeCutPoint;

                // The open chapter takes the rest of the block: its end moves to the new
                // fileOffset and the characters after its title start are added.
                if (!results.isEmpty()) {
                    ChapterEntry lastChapter = results.get(results.size() - 1);
                    lastChapter.setEnd(fileOffset);
                    int tailChars = bufferStr.length() - lastMarkEnd;
                    lastChapter.setCharCount(lastChapter.getCharCount() + tailChars);
                    totalCharCount += tailChars;
                }
            }
            // The trailing chapter has no title after it. Here it is split when it is over the
            // limit, and otherwise emitted as it is.
            if (!results.isEmpty()) {
                ChapterEntry lastChapter = results.get(results.size() - 1);
                if (lastChapter.getCharCount() > MAX_CHARS_PER_CHAPTER) {
                    List<ChapterEntry> splitList = splitLongChapter(lastChapter);
                    if (!splitList.isEmpty()) {
                        results.remove(lastChapter);
                        results.addAll(splitList);
                        // 处理拆分后的的章节
                        for (int i = 0; i < splitList.size(); i++) {
                            emitMark(splitList.get(i), results.size() - splitList.size() + i + 1);
                        }
                    }
                } else {
                    emitMark(lastChapter, results.size());
                }
            } else {
                // No title in the whole file, so nothing has been emitted yet and the length-based
                // split supplies all chapters and the character total.
                ParseResult parseResult = readChapters(0, Long.MAX_VALUE);
                results.addAll(parseResult.chapters);
                totalCharCount = parseResult.charCount;
            }

        } catch (Exception e) {
            // Read errors are printed, and the chapters collected so far are still returned.
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return new ParseResult(results, totalCharCount);
    }

    /**
     * 读取正文，按固定长度拆分章节
     * 使用滚动缓冲避免大块读取
     */
    public final ParseResult readChapters(long startOffset, long endOffset) throws IOException {
        // Reads [startOffset, endOffset) in blocks and cuts the decoded text into pieces of at
        // most MAX_CHARS_PER_CHAPTER characters, preferring a newline within the last 100
        // characters before the limit. Text under the limit is carried into the next block as a
        // string, and whatever remains at the end becomes the last chapter. Titles come from
        // ChapterTitleFormat by chapter count.
        final List<ChapterEntry> chapters = new ArrayList<>();
        final String bookPath = bookInfo.bookPath;

        if (TextUtils.isEmpty(bookPath)) {
            return new ParseResult(chapters, 0);
        }

        try (FileInputStream fis = new FileInputStream(bookPath)) {
            // 使用固定大小的缓冲区，避免大块读取
            byte[] buffer = new byte[BUFFER_SIZE];

            // 跳过到起始位置
            if (startOffset != 0) {
                fis.skip(startOffset);
            }

            // 滚动缓冲区管理
            int bufferOffset = 0;
            // Decoded characters not yet assigned to a chapter; prefixed to the next block's text.
            String carryOver = "";
            long currentOffset = startOffset;
            int totalCharCount = 0;
            int headerCount = 0;

            if (startOffset == 0) {
                // 首次读取，检测并跳过UTF-8 BOM，同时读取首段
                headerCount = fis.read(buffer, 0, 3);
                // Same BOM rule as splitByPattern: with a BOM the bytes are dropped and the offset
                // starts at 3, otherwise they stay at the buffer start. headerCount keeps how many
                // bytes this first read returned.
                if (BomDetector.hasUtf8Bom(buffer)) {
                    bufferOffset = 0;
                    currentOffset = 3;
                } else {
                    bufferOffset = 3;
                }
            }

            // 分章处理
            while (true) {
                // Bytes still wanted before endOffset; with Long.MAX_VALUE the loop ends only when
                // a read returns nothing.
                long remaining = endOffset - currentOffset - bufferOffset;

                if (remaining <= 0) {
                    break;
                }

                // 流式读取字符串，总缓冲区固定
                int readSize = (int) Math.min(buffer.length - bufferOffset, remaining);
                int bytesRead = fis.read(buffer, bufferOffset, readSize);

                if (bytesRead <= 0) {
                    break;
                }

                bufferOffset += bytesRead;

                // 动态切点 + 完整性校验
                int safeCutPoint = bufferOffset == BUFFER_SIZE ? findSafeCutPoint(buffer, bufferOffset) : bufferOffset;

                detectCharset(buffer);
                String cleanString = new String(buffer, 0, safeCutPoint, charset);
                String decodedText = carryOver + cleanString;

                // 滚动缓冲区：移动剩余数据
                int remainingBytes = bufferOffset - safeCutPoint;
                System.arraycopy(buffer, safeCutPoint, buffer, 0, remainingBytes);
                bufferOffset = remainingBytes;

                int pos = 0;
                while (decodedText.length() - pos > MAX_CHARS_PER_CHAPTER) {
                    int target = pos + MAX_CHARS_PER_CHAPTER;
                    int cutPoint = target;
                    // Scans back from target at most 100 characters for a newline, which then
                    // starts the next piece. Example: pos 0 and a newline at 9950 give a
                    // 9950-character chapter and the next piece starts at 9950; with no newline
                    // from 9900 to 10000 the cut is at 10000. charAt(target) is in range because
                    // more than the limit remains.
                    while (cutPoint >= target - 100) {
                        if (decodedText.charAt(cutPoint) == '\n') {
                            break;
                        }
                        cutPoint--;
                    }
                    // 附近没有换行则按阈值切分
                    if (cutPoint < target - 100) {
                        cutPoint = target;
                    }

                    String chapterText = decodedText.substring(pos, cutPoint);
                    totalCharCount += chapterText.length();

                    // 生成章节，使用统一标题
                    String chapterName = ChapterTitleFormat.formatChapterTitle(chapters.size());
                    // The first chapter starts at currentOffset and later ones at the previous
                    // chapter's end; the end adds the piece's re-encoded byte length.
                    long chapterStart = chapters.isEmpty() ? currentOffset :
                            chapters.get(chapters.size() - 1).getEnd();
                    long chapterEnd = chapterStart + chapterText.getBytes(charset).length;
                    ChapterEntry entry = createEntry(chapterName, chapterText.length(),
                            chapterStart, chapterEnd);
                    chapters.add(entry);
                    emitMark(entry, chapters.size());

                    pos = cutPoint;
                }

                // The leftover under the limit waits for more text.
                carryOver = decodedText.substring(pos);
                // 更新进度
                updateProgress(currentOffset);

                // 下次读取的起始偏移
                if (!chapters.isEmpty()) {
                    // currentOffset moves past this block only once a chapter exists; until then
                    // it stays where the first chapter will start.
                    long firstChapterEnd = currentOffset + safeCutPoint;
                    currentOffset = firstChapterEnd;
                }
            }

            // 处理最后一章
            if (!carryOver.isEmpty()) {
                // The remaining carried text, of any length up to the limit, becomes the final
                // chapter.
                totalCharCount += carryOver.length();
                String chapterName = ChapterTitleFormat.formatChapterTitle(chapters.size());
                long chapterStart = chapters.isEmpty() ? currentOffset :
                        chapters.get(chapters.size() - 1).getEnd();
                long chapterEnd = chapterStart + carryOver.getBytes(charset).length;

                ChapterEntry entry = createEntry(chapterName, carryOver.length(),
                        chapterStart, chapterEnd);
                chapters.add(entry);
                emitMark(entry, chapters.size());
            }

            // Covers a file whose whole content came in the first three-byte read, e.g. a 3-byte
            // file without BOM: the loop reads nothing more, no chapter exists, and those bytes
            // become chapter 0.
            if (startOffset == 0 && chapters.isEmpty() && currentOffset == 0 && headerCount > 0) {
                String headerText = new String(buffer, 0, headerCount, charset);
                if (!headerText.isEmpty()) {
                    totalCharCount = headerText.length();
                    ChapterEntry entry = createEntry(ChapterTitleFormat.formatChapterTitle(0),
                            headerText.length(), 0, headerText.getBytes(charset).length);
                    chapters.add(entry);
                    updateProgress(currentOffset);

                    emitMark(entry, chapters.size());
                }
            }

            return new ParseResult(chapters, totalCharCount);
        }
    }

    /**
     * 生成章节书签，距上次回调超过1秒时回调进度
     */
    public final void emitMark(ChapterEntry entry, int chapterId) {
        // chapterId is the chapter's 1-based position. Each call appends a mark, but the listener
        // gets a copy of the whole list only when over 1000 ms have passed since the last report;
        // since lastNotifyTime starts at 0, the first call reports.
        Mark liveMark = createMark(entry, chapterId);

        marks.add(liveMark);

        long currentTime = System.currentTimeMillis();
        if (currentTime - lastNotifyTime > 1000) {
            lastNotifyTime = currentTime;

            if (listener != null) {
                listener.onChaptersParsed(progress, new ArrayList<>(marks));
            }
        }
    }

    /**
     * 动态切点 + 完整性校验
     * 返回安全的切分位置
     */
    public final int findSafeCutPoint(byte[] buffer, int length) {
        // Without a charset, cuts just after the last newline in the final 100 bytes, or else at
        // length.
        if (charset == null) {
            // 无编码信息，只按换行符切点
            for (int i = length - 1; i >= Math.max(0, length - 100); i--) {
                if (buffer[i] == '\n') {
                    return i + 1;
                }
            }
            return length;
        }

        // 尝试不同的切点（最多检查 6 个位置）
        for (int tryCut = length - 1; tryCut >= Math.max(0, length - 6); tryCut--) {
            // Decodes ever shorter prefixes, from length-1 down to length-6, and returns the first
            // whose text does not end in the replacement character. Example in UTF-8: if the last
            // two bytes begin a three-byte character, length-1 still ends broken and length-2 is
            // returned.
            try {
                String cleanString = new String(buffer, 0, tryCut, charset);
                if (!cleanString.endsWith("\uFFFD")) {
                    return tryCut;
                }
            } catch (Exception ignored) {
            }
        }

        // 如果找不到安全点，尝试调整到最近的换行符
        for (int i = length - 1; i >= Math.max(0, length - 100); i--) {
            if (buffer[i] == '\n') {
                return i + 1;
            }
        }

        return length;
    }

    /**
     * 动态编码检测
     */
    public final void detectCharset(byte[] textValue) {
        // Runs once per task: a charset from the constructor or an earlier block is kept. A
        // detector result of 0 or any exception selects UTF-8.
        if (charset != null) return; // 已检测过
        try {
            int encoding = CharsetDetector2.detect(textValue);
            if (encoding != 0) {
                this.charset = Charset.forName(CharsetDetector2.getCharsetName(encoding));
            } else {
                this.charset = StandardCharsets.UTF_8;
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.charset = StandardCharsets.UTF_8;
        }
    }

    /**
     * 超长章节拆分
     */
    public final List<ChapterEntry> splitLongChapter(ChapterEntry chapter) {
        // Reads the chapter's bytes back from the file and cuts them like readChapters, except
        // that a found newline stays at the end of the earlier piece. Pieces are named from the
        // chapter name and a 0-based index, and their byte ranges are chained from the chapter's
        // start using each piece's re-encoded length. Any exception clears the list.
        List<ChapterEntry> results = new ArrayList<>();

        try {
            String content = readText(chapter.getStart(), chapter.getEnd());
            if (TextUtils.isEmpty(content)) {
                return results;
            }

            String chapterName = chapter.getChapterName();
            long bufferStart = chapter.getStart();
            int pos = 0;
            int index = 0;

            while (pos < content.length()) {
                int cut = pos;
                if (content.length() - pos <= MAX_CHARS_PER_CHAPTER) {
                    cut = content.length();
                } else {
                    int target = pos + MAX_CHARS_PER_CHAPTER;
                    cut = target;
                    // Example: a newline at pos+9980 makes the cut pos+9981; the scan also stops
                    // at pos.
                    while (cut >= target - 100 && cut > pos) {
                        if (content.charAt(cut) == '\n') {
                            cut++;
                            break;
                        }
                        cut--;
                    }
                    // 附近没有换行则按阈值切分
                    if (cut < target - 100) {
                        // No newline in the last 100 characters, so the cut is exactly at the
                        // limit.
                        cut = target;
                    }
                }

                String contentStr = content.substring(pos, cut);
                long cutBytes = contentStr.getBytes(charset).length;
                long bufferEnd = bufferStart + cutBytes;

                ChapterEntry child = createEntry(
                        ChapterTitleFormat.formatIndexedName(chapterName, index),
                        contentStr.length(),
                        bufferStart,
                        bufferEnd
                );
                results.add(child);

                bufferStart = bufferEnd;
                pos = cut;
                index++;
            }

        } catch (Exception e) {
            e.printStackTrace();
            results.clear();
        }

        return results;
    }

    /**
     * 读取文本内容
     */
    public final String readText(long start, long end) {
        // An empty or reversed range, or any error, yields an empty string. The range is requested
        // in one read call, and the bytes that call returns are decoded with charset.
        if (start < 0 || end <= start) return "";

        try (FileInputStream fis = new FileInputStream(bookInfo.bookPath)) {
            fis.skip(start);
            int size = (int) (end - start);
            byte[] buffer = new byte[size];
            int read = fis.read(buffer, 0, size);
            if (read > 0) {
                return new String(buffer, 0, read, charset);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void run() {
        // Times the parse and reports it as stage 3, then copies the marks into an array, caches
        // them by book path, notifies the listener and saves them, reporting the save time as
        // stage 2. Only IOException is caught here, and it is passed on as null marks.
        try {
            final String cams = bookInfo.bookPath;
            long startTime = System.currentTimeMillis();
            Log.d(TAG, "analyze start" + ", bookPath: " + cams);
            // Its ParseResult is not used; the chapters reach run through the marks list filled by
            // emitMark.
            splitByPattern(pattern);
            {
                long costTime = System.currentTimeMillis() - startTime;
                ChapterStatReporter.reportStat(cams, 3, costTime);

                Log.d(TAG, "analyze end" + " cost: " + costTime + ", bookPath: " + cams + ", chapters: " + marks.size());
            }

            Mark[] results = new Mark[marks.size()];
            for (int i = 0; i < marks.size(); i++) {
                results[i] = marks.get(i);
            }
            // 存入缓存
            MarkCache.getInstance().putMarks(bookInfo.bookPath, results);
            // The listener is told before the marks are saved.
            notifyFinished(results);
            {
                long saveStartTime = System.currentTimeMillis();
                BookmarkHandle.getInstance().saveMarks(bookInfo.bookPath, results, true);
                long saveCost = System.currentTimeMillis() - saveStartTime;
                ChapterStatReporter.reportStat(cams, 2, saveCost);
            }

        } catch (IOException e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onMarksLoaded(null);
            }
        }
    }

    /**
     * Sends a final progress of 1 with a copy of the task's marks list, then the given array.
     */
    public final void notifyFinished(Mark[] marks) {
        // 通知完成
        if (listener != null) {
            listener.onChaptersParsed(1, new ArrayList<>(this.marks));
        }
        // 通知全量章节
        if (listener != null) {
            listener.onMarksLoaded(marks);
        }
    }

    public final @NonNull ChapterEntry createEntry(String chapterName, int chapterCount, long chapterStart,
                                                   long chapterEnd) {
        return new ChapterEntry(chapterName, chapterCount, chapterStart, chapterEnd);
    }

    public final void updateProgress(long currentOffset) {
        // Byte offset over file length; a zero fileLength gives NaN or infinity from the double
        // division rather than an exception.
        progress = (double) currentOffset / fileLength;
    }

    public final Mark createMark(ChapterEntry entry, int chapterId) {
        // Each mark starts as a file mark for the book, then records the chapter id, the entry's
        // start byte offset and the stored encoding; the chapter name doubles as the description
        // and the percent string is "1".
        Mark liveMark = MarkFactory.createFileMark(bookInfo.bookName, bookInfo.bookPath, fileLength);
        liveMark.setCurChapterId(chapterId);
        liveMark.setStartPoint(entry.getStart());
        liveMark.setEncoding(bookInfo.encoding);
        liveMark.setPercentStr("1");
        liveMark.setChapterName(entry.getChapterName());
        liveMark.setDescriptionStr(entry.getChapterName());
        return liveMark;
    }

}
