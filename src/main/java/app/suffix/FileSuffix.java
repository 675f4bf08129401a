package app.suffix;

/**
 * File name endings of the files the app keeps.
 */
public final class FileSuffix {

    /** A cover image kept in the book folder by old versions. */
    public static final String coverSuffix = ".jpg";

    private FileSuffix() {
    }
}
