package reader.line;

import page.BookResource;

/** The recommend line put at the top of a chapter's first page. */
public class RecommendLineResource extends BookResource {
    public RecommendLineResource(String text) {
        super(text);
    }
}
