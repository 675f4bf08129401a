/*
 * Accumulates plain text from TextProcessor callbacks: words are appended from their character
 * range, spaces and line breaks become a space and a newline, and getText returns everything
 * collected so far.
 */
package app.reader.page;

import epub.reader.TextProcessor;

import text.TextWord;

public class TextCollector extends TextProcessor {
    public final StringBuilder textBuilder = new StringBuilder();

    @Override
    public void onNewLine() {
        textBuilder.append("\n");
    }

    @Override
    public void onSpace() {
        textBuilder.append(" ");
    }

    @Override
    public void onWord(TextWord word) {
        textBuilder.append(word.data, word.offset, word.length);
    }

    public String getText() {
        return textBuilder.toString();
    }
}
