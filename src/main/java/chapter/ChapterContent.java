package chapter;

import java.util.List;
import page.BookResource;

public class ChapterContent {
    public BookResource bookResource;
    public List elementAreas;
    public String text;
    public BookResource getBookResource() {
        return bookResource;
    }
    public List getElementAreas() {
        return elementAreas;
    }
    public String getText() {
        return text;
    }
}
