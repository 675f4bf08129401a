/*
 * Adds nothing beyond ImageSource; it only passes the name to the super constructor.
 */
package app.image;

public abstract class NamedImageSource extends ImageSource {
    public NamedImageSource(String str) {
        super(str);
    }
}
