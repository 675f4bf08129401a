package xs;

public class TextAnchor {
}
