package loader;

public class BookLoader {
}
