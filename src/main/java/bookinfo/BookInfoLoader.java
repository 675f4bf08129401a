package bookinfo;

// P3SKEL
public class BookInfoLoader {
}
