package shape;

public class RoundRectDrawable {
}
