package loginstate;

public interface LoginListener {
    void refresh(boolean value);
    void setListener(loginstate.LoginListener.Listener listener);
    void update();
    public interface Listener {
        /** The reading style (background theme) changed to style. */
        void onStyleChanged(int style);
    }
}
