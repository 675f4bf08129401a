package app.layout;

// P3SKEL
public class PageRange {
}
