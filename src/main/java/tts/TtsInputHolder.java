/*
 * Holds one piece of text with a page-end flag and a settable no-more-input flag.
 */
package tts;

public class TtsInputHolder {
    public String text;
    public boolean pageEnd;
    public boolean noMoreInput;
    public String getText() {
        return text;
    }
    public boolean isPageEnd() {
        return pageEnd;
    }
    public void setNoMoreInput(boolean value) {
        this.noMoreInput = value;
    }
}
