package floatplayer;

public class FloatListener {
}
