package bookcore;

import reader.tts.BaseTtsController2;

/** The book core of an EPUB book (its pages come from the EPUB pager). */
public abstract class EpubBookCore extends BaseTtsController2 {
}
