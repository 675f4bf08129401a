/*
 * Passes a string to StringConverter.convert and returns that result.
 */
package app.text;

import channel.StringConverter;

public final class TextResolver {


    public static String resolveText(String buffer) {
        return StringConverter.convert(buffer);
    }
}
