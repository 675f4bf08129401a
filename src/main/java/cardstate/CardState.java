package cardstate;

public class CardState {
}
