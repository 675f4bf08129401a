package loginstate;

public interface LoginListener {
    void refresh(boolean value);
    void setListener(loginstate.LoginListener.Listener listener);
    void update();
    public interface Listener {
        Object onStyleChange(int value);
    }
}
