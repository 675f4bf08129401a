package bookstore;

public class BookStorePageHelper {
}
