package app.segment;

public class Encodings {
}
