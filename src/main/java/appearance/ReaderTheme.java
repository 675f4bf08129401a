package appearance;

public class ReaderTheme {
}
