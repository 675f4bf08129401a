package audio.player;

public class PlayStateMachine {
}
