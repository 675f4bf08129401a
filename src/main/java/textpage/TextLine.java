/*
 * A plain holder of one boolean, data, read through getData.
 */
package textpage;

public class TextLine {
    public boolean data;
    public boolean getData() {
        return data;
    }
}
