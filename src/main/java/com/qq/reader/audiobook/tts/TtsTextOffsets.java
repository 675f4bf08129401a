/*
 * Maps character indices of a text to byte offsets in a chosen charset, and maps offsets back to
 * indices. buildOffsets stores, for each index, the byte count of the text before it, so the list
 * has one entry per char. Unchanged text is not rebuilt. findIndexAt does the reverse lookup with
 * a binary search, and getOffset reads an entry with a bounds check.
 */
package com.qq.reader.audiobook.tts;

import android.text.TextUtils;

import com.qq.reader.core.utils.StringByteUtils;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class TtsTextOffsets {

  public final List<Long> offsets = new ArrayList<>();

  public String text;

  public Charset charset = StandardCharsets.UTF_8;

  /**
   * 生成text每个位置的偏移offset
   * @param text text
   * @param charset 字符集
   */
  public void buildOffsets(String text, Charset charset) {
    // Skips the rebuild for the same non-empty text, even when a different charset is passed;
    // clear() empties offsets and so forces a rebuild.
    if (!TextUtils.isEmpty(this.text)
        && this.text.equals(text)
        && !this.offsets.isEmpty()) {
      return;
    }
    this.text = text;
    this.offsets.clear();
    this.charset = charset;
    if (TextUtils.isEmpty(text)) {
      return;
    }
    // The loop stops before the last char, so the bytes of the final char are never added; for
    // example, "aé" in UTF-8 gives [0, 1].
    this.offsets.add(0L);
    // Both halves of a surrogate pair share the start of their code point.
    for (int i = 0; i < text.length() - 1; i++) {
      char c = text.charAt(i);
      long byteSize = 0L;
      // A high surrogate adds 0 bytes, and the following low surrogate adds the bytes of the whole
      // pair; for example, a 4-byte pair at index 0 gives offsets[1]=0 and offsets[2]=4.
      if (!(Character.isHighSurrogate(c) && Character.isLowSurrogate(text.charAt(i + 1)))) {
        int start = (Character.isLowSurrogate(c) && i > 0
            && Character.isHighSurrogate(text.charAt(i - 1))) ? i - 1 : i;
        String position = text.substring(start, i + 1);
        byteSize = (long) StringByteUtils.getBytes(position, this.charset.name()).length;
      }
      this.offsets.add(this.offsets.get(i) + byteSize);
    }
  }

  /**
   * 找到文本偏移对应的下标
   * @param location 传入的文本偏移
   * @return 文本偏移对应于text的位置
   */
  public int findIndexAt(long location) {
    if (offsets.isEmpty()) {
      return 0;
    }
    if (location < 0) {
      return 0;
    }
    // Any offset at or past the start of the last char maps to the last index.
    if (location >= offsets.get(offsets.size() - 1)) {
      return offsets.size() - 1;
    }
    int position = offsets.size() - 1;
    int first = 0;
    int last = offsets.size() - 1;
    while (first <= last) {
      int mid = first + (last - first) / 2;
      long midValue = offsets.get(mid);
      if (midValue == location) {
        return mid;
      } else if (midValue < location) {
        first = mid + 1;
      } else {
        // With no exact match, the result is the first index whose offset is greater; for "aéb"
        // with offsets [0, 1, 3], location 2 gives index 2. Equal offsets from surrogate pairs can
        // match at either index.
        position = mid;
        last = mid - 1;
      }
    }
    return position;
  }

  /**
   * 获取指定位置的偏移
   * @param index 索引
   * @return 文本偏移
   */
  public long getOffset(int index) {
    if (index < 0 || index >= offsets.size()) {
      // -1 marks an index outside the list, including any index when the list is empty.
      return -1L;
    }
    return offsets.get(index);
  }

  public final Charset parseCharset(String xenc) {
    try {
      if (!TextUtils.isEmpty(xenc)) {
        // Null or empty names, and names that Charset.forName rejects, all fall back to UTF-8.
        return Charset.forName(xenc);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return StandardCharsets.UTF_8;
  }

  public void setText(String text, String xenc) {
    this.buildOffsets(text, parseCharset(xenc));
  }

  public void clear() {
    // Only the offsets are cleared; text is kept, and the empty list makes the next buildOffsets
    // rebuild.
    this.offsets.clear();
  }
}
