/*
 * A callback that reports which PlayHandler stopped the chain for a given context.
 */
package audiobook.playback;

public interface HandleListener {
    void onIntercept(HandleContext ctx, PlayHandler interceptor);
}
