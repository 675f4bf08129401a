package app.reader.page;

import com.qq.reader.module.readpage.ReaderPageController;

/**
 * What a page carries besides its text: a tag telling the special pages apart (the type-5 page
 * before the first chapter takes 100, the type-6 one 102) and the controller of a loading, error
 * or pay page.
 */
public class PageExtras {
    public int tag;
    public ReaderPageController controller;

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public ReaderPageController getController() {
        return controller;
    }

    public void setController(ReaderPageController controller) {
        this.controller = controller;
    }
}
