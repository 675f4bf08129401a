package bookstore;

public class CornerTagHelper {
}
