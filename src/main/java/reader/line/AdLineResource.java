package reader.line;

import page.BookResource;

/** The ad line put after a chapter's end line. */
public class AdLineResource extends BookResource {
    public static Object TYPE;

    public AdLineResource(String text) {
        super(text);
    }
}
