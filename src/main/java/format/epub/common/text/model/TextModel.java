package format.epub.common.text.model;

/**
 * The text of one document of a parsed book, known by its id.
 */
public class TextModel {
    private final String id;

    public TextModel(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
