package books;

public class BookUtils {
}
