package ch;

// P3SKEL
public class BookmarkNotifier {
}
