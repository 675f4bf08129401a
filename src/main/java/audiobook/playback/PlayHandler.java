/*
 * The base of a chain of play steps. handle asks each step in turn whether it intercepts and stops
 * at the first that does, after reporting it to AudioBookPlayManager.applyInterceptor. It returns
 * false when the chain runs out.
 */
package audiobook.playback;

public abstract class PlayHandler {
    public PlayHandler nextHandler;

    public PlayHandler setNext(PlayHandler next) {
        this.nextHandler = next;
        // Returns next rather than this, so a.setNext(b).setNext(c) builds a, then b, then c.
        return next;
    }

    public final boolean handle(HandleContext ctx) {
        if (shouldIntercept(ctx)) {
            AudioBookPlayManager.getInstance().applyInterceptor(ctx, this);
            return true;
        }
        if (nextHandler != null) {
            return nextHandler.handle(ctx);
        }
        return false;
    }

    public abstract boolean shouldIntercept(HandleContext ctx);
}
