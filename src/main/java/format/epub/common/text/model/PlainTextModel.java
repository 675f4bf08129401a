package format.epub.common.text.model;

import format.epub.common.image.ZLImageMap;

/**
 * A text model in one language whose images come from the book's image map.
 */
public class PlainTextModel extends TextModel {
    public final String language;
    public final ZLImageMap imageMap;

    public PlainTextModel(String id, String language, ZLImageMap imageMap) {
        super(id);
        this.language = language;
        this.imageMap = imageMap;
    }
}
