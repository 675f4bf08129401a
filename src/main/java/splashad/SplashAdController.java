/*
 * Tracks whether the splash shows; isShowing reads the public flag.
 */
package splashad;

public class SplashAdController {
    public boolean showing;
    public boolean isShowing() {
        return showing;
    }
}
