package audio.player;

/**
 * A player's state (its own codes); it starts at 0.
 */
public class PlayStateMachine {

    private volatile int state;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
