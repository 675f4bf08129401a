package app.segment;

public class TextConverter {
}
