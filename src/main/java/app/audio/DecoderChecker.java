/*
 * Provides a static decoder check whose result is 0 for any argument.
 */
package app.audio;

public final class DecoderChecker {

    public static int checkDecoder(AudioDecoder audioDecoder) {
        return 0;
    }
}
