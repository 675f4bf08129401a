/*
 * A plain holder of one boolean, content, read through getContent.
 */
package textmodel;

public class TextLine {
    public boolean content;
    public boolean getContent() {
        return content;
    }
}
