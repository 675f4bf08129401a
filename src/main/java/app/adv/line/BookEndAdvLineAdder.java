package app.adv.line;

// P3SKEL
public class BookEndAdvLineAdder {
}
