package segment;

/**
 * The built-in sentence splitter the read-aloud uses: a sentence ends after 。！？!?；; or a line
 * break (closing quotes and brackets right after stay with it); blank stretches are skipped.
 */
public final class DefaultBuiltInResourceLoader {

    private static final String SENTENCE_ENDS = "。！？!?；;\n";
    private static final String CLOSERS = "”’\"'」』）)…";

    private DefaultBuiltInResourceLoader() {
    }

    /**
     * Splits text from index start; each sentence's offset is baseOffset plus its index in text.
     */
    public static void splitText(String text, int start, int baseOffset, int encode, String bookId,
            String chapterId, AdvListener listener) {
        int length = text.length();
        int sentenceStart = start;
        int i = start;
        while (i < length) {
            char c = text.charAt(i);
            i++;
            if (SENTENCE_ENDS.indexOf(c) >= 0) {
                while (i < length && CLOSERS.indexOf(text.charAt(i)) >= 0) {
                    i++;
                }
                emit(text, sentenceStart, i, baseOffset, bookId, chapterId, listener);
                sentenceStart = i;
            }
        }
        emit(text, sentenceStart, length, baseOffset, bookId, chapterId, listener);
        listener.onComplete();
    }

    private static void emit(String text, int from, int to, int baseOffset, String bookId,
            String chapterId, AdvListener listener) {
        if (from >= to || text.substring(from, to).trim().isEmpty()) {
            return;
        }
        listener.onSentence(new Sentence(text.substring(from, to), baseOffset + from, to - from,
                bookId, chapterId));
    }
}
