package app.reader;

/**
 * Reader settings that the splash page sets for the first page shown after it.
 */
public final class ReaderSettingsHolder {

    /** The splash page went by in this process (it turned off its night mask for its own screen). */
    public static volatile boolean isSetFromSplashActivity;

    private ReaderSettingsHolder() {
    }
}
