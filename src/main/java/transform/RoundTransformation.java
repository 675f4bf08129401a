package transform;

public class RoundTransformation {
}
