package downloadurl;

public class BookDetailHelper {
}
