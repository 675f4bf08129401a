package listen;

// P3SKEL
public class ListenController {
    public void refreshPanel() {}
}
