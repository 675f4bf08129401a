package com.qq.reader.common.mark;

/**
 * Makes the shelf mark of a local book file.
 */
public interface LocalBookHelper {
    Mark createLocalMark(String bookName, String bookPath);
}
