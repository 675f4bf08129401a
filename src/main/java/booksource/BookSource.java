package booksource;

// P3SKEL
public class BookSource {
}
