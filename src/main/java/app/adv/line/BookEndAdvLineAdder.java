package app.adv.line;

public class BookEndAdvLineAdder {
}
