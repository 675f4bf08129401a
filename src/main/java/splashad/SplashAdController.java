package splashad;

// P3SKEL
public class SplashAdController {
    public boolean showing;
    public boolean isShowing() {
        return showing;
    }
}
