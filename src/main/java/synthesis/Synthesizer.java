/*
 * Init and destroy hooks around three synthesize overloads: an image URL at a point, styled text
 * at a point, a view URL.
 */
package synthesis;

public interface Synthesizer {

    void init(Object arg);

    void synthesize(float x, float y, String url, int width, Object bitmapHolder);

    void synthesize(float x, float y, String text, boolean isBold, boolean isLarge, float largeOrSmall, int color,
            Object textArgs);

    void synthesize(String viewUrl, Object view);

    void destroy(Object arg);
}
