package bookhost;

public class BookIdHost {
}
