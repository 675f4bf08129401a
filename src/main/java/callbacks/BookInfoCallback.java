package callbacks;

public class BookInfoCallback {
}
