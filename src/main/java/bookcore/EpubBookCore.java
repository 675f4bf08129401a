package bookcore;

import localtts.LocalTtsController;

/** The book core of an EPUB book: a text book core whose pages come from the EPUB pager. */
public abstract class EpubBookCore extends LocalTtsController {
}
