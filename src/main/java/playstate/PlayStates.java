package playstate;

public class PlayStates {
}
