package listen;

// P3SKEL
public class ListenBookManager {
    public Object player;
    public Object getPlayer() {
        return player;
    }
}
