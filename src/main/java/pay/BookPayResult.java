package pay;

public class BookPayResult {
}
