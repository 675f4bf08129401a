package listen;

public class ListenBookManager {
    public Object player;
    public Object getPlayer() {
        return player;
    }
}
