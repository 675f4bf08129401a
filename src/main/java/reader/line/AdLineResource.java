package reader.line;

import page.BookResource;

/** The ad line put after a chapter's end line: the type the page's ad banner (ReadAdBanner) shows at. */
public class AdLineResource extends BookResource {
    public static final int TYPE = 110;

    public AdLineResource(String text) {
        super(text);
    }
}
