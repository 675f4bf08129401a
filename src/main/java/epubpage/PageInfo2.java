package epubpage;

public class PageInfo2 {
}
