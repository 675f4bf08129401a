/*
 * Adds fixed and ready flags to layout.TextLine, both false until set directly.
 */
package element;

public class ContentElement extends layout.TextLine {
    public boolean fixed;
    public boolean ready;
    public boolean isFixed() {
        return fixed;
    }
    public boolean isReady() {
        return ready;
    }
}
