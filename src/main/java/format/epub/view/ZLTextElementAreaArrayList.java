package format.epub.view;

import element.TextElementArea;

// P3SKEL
public class ZLTextElementAreaArrayList {
    public Object clear;
    public textarea.TextElementArea get;
    public boolean empty;
    public int size;
    public void add(TextElementArea textElementArea) {}
    public Object clear() {
        return clear;
    }
    public textarea.TextElementArea get(int value) {
        return get;
    }
    public boolean isEmpty() {
        return empty;
    }
    public int size() {
        return size;
    }
}
