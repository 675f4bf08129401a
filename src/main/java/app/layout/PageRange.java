package app.layout;

public class PageRange {
}
