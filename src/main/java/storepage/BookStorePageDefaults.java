package storepage;

public class BookStorePageDefaults {
}
