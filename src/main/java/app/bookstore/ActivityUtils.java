package app.bookstore;

public class ActivityUtils {
}
