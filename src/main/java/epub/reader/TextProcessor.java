/*
 * Three callbacks, for a line break, a space and a word, whose bodies are all empty.
 */
package epub.reader;

import text.TextWord;

public class TextProcessor {
    public void onNewLine() {}
    public void onSpace() {}
    public void onWord(TextWord word) {}
}
