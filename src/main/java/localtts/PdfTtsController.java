package localtts;

import reader.tts.TtsEngineBase;

/**
 * The page engine of PDF books, which the PDF plugin supplies: besides the text positions of the
 * other engines it reports how far into the document the shown page is.
 */
public abstract class PdfTtsController extends TtsEngineBase {

    /** The shown page's place in the document, from 0 to 1. */
    public abstract Double getPdfProgress();
}
