package notifier;

// P3SKEL
public class BookmarkNotifier {
}
