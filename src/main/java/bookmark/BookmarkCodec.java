package bookmark;

/**
 * A place in an EPUB packed into a long: bits 60-63 the format flag, 48-59 the chapter (spine)
 * index, 28-47 the paragraph, 14-27 the element (or, in a converted place, the character offset
 * before the paragraph), 0-13 the character. Places written before the format flag existed
 * carry flag 0; places written by this codec carry flag 2.
 */
public class BookmarkCodec {
    public static final int FLAG_CURRENT = 2;

    public static long encode(int chapter, int paragraph, int element, int charIndex) {
        return ((long) FLAG_CURRENT << 60) | ((long) (chapter & 0xFFF) << 48) | ((long) (paragraph & 0xFFFFF) << 28)
                | ((long) (element & 0x3FFF) << 14) | (charIndex & 0x3FFF);
    }

    /** A place converted from the old format: chapter, paragraph, character, and the characters before the paragraph. */
    public static long encodePosition(int chapter, int paragraph, int charIndex, int charsBefore) {
        return encode(chapter, paragraph, charsBefore, charIndex);
    }

    public static int getPositionFlag(long position) {
        return (int) ((position >>> 60) & 0xF);
    }

    public static int getChapterIndex(long position) {
        return (int) ((position >>> 48) & 0xFFF);
    }

    public static int getParagraphIndex(long position) {
        return (int) ((position >>> 28) & 0xFFFFF);
    }

    public static int getElementIndex(long position) {
        return (int) ((position >>> 14) & 0x3FFF);
    }

    public static int getCharIndex(long position) {
        return (int) (position & 0x3FFF);
    }
}
