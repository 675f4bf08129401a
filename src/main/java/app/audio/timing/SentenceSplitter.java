/*
 * Splits text into sentence-sized spans and classifies the punctuation that ends them.
 * splitSentences walks the content, skips leading spaces, asks findSentenceLength how long the
 * next span is, strips bullet glyphs, and keeps only spans that contain a word character. Each
 * kept span is stored with its start offset, its inclusive end offset and its whitespace-free text
 * after TextConverter. A dialog flag is threaded from one findSentenceLength call to the next, and
 * an interrupted thread ends the scan early with the spans found so far.
 */
package app.audio.timing;

import android.text.TextUtils;
import android.util.Pair;

import app.model.DataItem;
import app.segment.Encodings;
import app.segment.TextConverter;

import java.util.ArrayList;
import java.util.List;

public class SentenceSplitter {
    /**
     * Adds a closing full-width quote or parenthesis to the break characters, so the
     * trailing-closer loop in findSentenceLength keeps such closers with the sentence before them.
     */
    public static boolean isSentenceEnd(String s, int i) {
        if (isSentenceBreak(s, i)) {
            return true;
        }
        
        char uChar = s.charAt(i);
        return uChar == '”' || uChar == '）';
    }
    
    /**
     * Returns null for null or empty content, but a possibly empty list otherwise; maxLength is
     * fixed at 16 for every level.
     */
    public static List<DataItem> splitSentences(String content, int level) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        
        Integer n;
        Boolean dialog = true;
        List<DataItem> dataItemList = new ArrayList<>();

        n = 0;
        while (n < content.length()) {
            if (Thread.currentThread().isInterrupted()) {
                break;
            }
            int length;

            // Only full-width and ASCII spaces are skipped here; tabs and newlines reach
            // findSentenceLength, where a newline counts as a break.
            for (length = n; length < content.length(); length++) {
                char uChar = content.charAt(length);
                if (uChar == '　' || uChar == ' ') {
                    continue;
                }
                
                break;
            }
            
            n = length;
            Pair<Integer, Boolean> result = findSentenceLength(content, n, dialog, level, 16);
            length = result.first;
            dialog = result.second;
            // Zero comes back only when the skip above reached the end of content, so nothing but
            // spaces was left.
            if (length == 0) {
                break;
            }

            n += length;
            String text = removeBullets(content.substring(n - length, n));
            if (hasWordChar(text)) {
                // Offsets index the original content, bullets included. Example at sentence level:
                // "Hi. Yo" gives (0, 2, "Hi.") and then, after skipping the space, (4, 5, "Yo").
                dataItemList.add(new DataItem(n - length, n - 1, convertText(removeWhitespace(text))));
            }
        }
        
        return dataItemList;
    }
    
    public static String removeBullets(String str) {
        // Strips three bullet glyphs and U+FFFC, the object replacement character, before the
        // word-character test.
        return str.replaceAll("▪", "").replaceAll("•", "").replaceAll("◦", "").replaceAll("\ufffc", "");
    }

    public static String removeWhitespace(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        
        // Drops line feed, carriage return, ASCII space, tab and ideographic space, so the stored
        // text has no gaps at all.
        return str.replaceAll("\n", "").replaceAll("\r", "").replaceAll(" ", "").replaceAll("\t", "").replaceAll("　", "");
    }
    
    // Returns the length of the sentence starting at pos, and the updated dialog flag
    public static Pair<Integer, Boolean> findSentenceLength(String data, int pos, Boolean dialog, int level, 
            int maxLength) {
        // hasBreak tracks whether a sentence-level span ended on punctuation; breakEnd and
        // breakFound remember the last break seen in the other mode.
        boolean hasBreak = false;
        int n = pos;
        int breakEnd = n;
        boolean breakFound = false;
        
        for (; n < data.length(); n++) {
            // At sentence level a span ends just after the first sentence break, or after a comma
            // at offset 16 or later. With no break it is cut at 202 characters, because the
            // over-200 test fires at offset 201 and then steps past that character.
            if (level == Encodings.SENTENCE_LEVEL) {
                if (isSentenceBreak(data, n) || ((n - pos > 15) && isCommaBreak(data, n))) {
                    hasBreak = true;
                    n++;
                    break;
                }
                if (n - pos > 200) {
                    n++;
                    break;
                }
            } else {
                // At other levels the scan remembers the last break up to offset maxLength.
                // Example with maxLength 16 and commas at offsets 4 and 10: at offset 16 it cuts
                // to length 11, or to 16 when there is no break. If the text ends first, the whole
                // remainder is taken.
                if (isSentenceBreak(data, n) || isCommaBreak(data, n)) {
                    breakEnd = n + 1;
                    breakFound = true;
                }
                
                if (n - pos >= maxLength) {
                    if (breakFound)
                        n = breakEnd;
                    break;
                }
            }
        }
        
        // Pulls trailing breaks and closers such as "”" into the span, but only while it is at
        // most maxLength long. That limit applies at every level, so longer sentence-level spans
        // take no closers.
        while (n < data.length()) {
            if ((isSentenceEnd(data, n) && n - pos <= maxLength)) {
                n++;
            } else {
                break;
            }
        }
        
        // Once false, dialog stays false. At non-sentence levels hasBreak is never set, so the
        // flag drops to false after the first call.
        if (dialog.booleanValue()) {
            dialog = Boolean.valueOf(hasBreak);
        }
        
        return Pair.create(Integer.valueOf(n - pos), dialog);
    }
    
    /**
     * Counts ASCII digits, ASCII letters and the common CJK ideograph range 一 to 龥;
     * punctuation-only or symbol-only spans are rejected.
     */
    public static boolean hasWordChar(String str) {
        for (int i = 0; i < str.length(); i++) {
            char ch = str.charAt(i);
            if ('0' <= ch && ch <= '9') {
                return true;
            }
            if ('a' <= ch && ch <= 'z') {
                return true;
            }
            if ('A' <= ch && ch <= 'Z') {
                return true;
            }
            if ('一' <= ch && ch <= '龥') {
                return true;
            }
        }
        
        return false;
    }
    
    public static boolean isSentenceBreak(String data, int pos) {
        char ch = data.charAt(pos);
      
        // Line breaks and end marks count as breaks unless the next character is 】, which keeps
        // the mark with a bracketed run.
        if (ch == '\r' || ch == '\n'
                || ch == '?' || ch == ';' || ch == '!' || ch == '。' || ch == '？' || ch == '；' || ch == '！'
                || ch == '…') {
            
            if (data.length() <= pos + 1 || isNotRightBracket(data.charAt(pos + 1))) {
                return true;
            }
            
            return false;
        }
        
        // A period breaks only when a non-digit follows, so "3.5" stays whole and a period at the
        // very end of data does not count here.
        if (pos + 1 < data.length()) {
            char nextChar = data.charAt(pos + 1);
            if (ch == '.' && !isDigitChar(nextChar)) {
                return true;
            }
        }
        
        return false;
    }
    
    public static boolean isCommaBreak(String data, int pos) {
        char ch = data.charAt(pos);
        
        // Full-width comma, colon and enumeration comma always count; an ASCII comma counts only
        // when a non-digit follows, so "1,000" is not split.
        if (ch == '，' || ch == '：' || ch == '、') {
            return true;
        }
        
        if (pos + 1 < data.length()) {
            char ach = data.charAt(pos + 1);
            if (ch == ',' && !isDigitChar(ach)) {
                return true;
            }
        }
        
        return false;
    }
    
    public static String convertText(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        
        // Null or empty text gives "" without calling the converter singleton.
        return TextConverter.getInstance().convert(text);
    }

    public static boolean isDigitChar(char ch) {
        return Character.isDigit(ch);
    }
    
    public static boolean isNotRightBracket(char ch) {
        return ch != '】';
    }
}
