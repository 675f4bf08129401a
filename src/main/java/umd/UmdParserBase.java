/*
 * Holds a mark callback that callers set through setMarkCallback.
 */
package umd;

public class UmdParserBase {
    public umd.UmdMarkCallback markCallback;
    public void setMarkCallback(UmdMarkCallback umdMarkCallback) {
        this.markCallback = umdMarkCallback;
    }
}
