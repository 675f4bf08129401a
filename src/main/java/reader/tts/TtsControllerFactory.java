/*
 * Picks the controller: EPUB books get BookFileUtil and all others LocalTtsController, both typed
 * as BaseTtsController2.
 */
package reader.tts;

import epub.reader.BookFileUtil;
import localtts.LocalTtsController;

public final class TtsControllerFactory {
    public static BaseTtsController2 create(boolean isEPUB) {
        if (isEPUB) {
            return new BookFileUtil();
        } else {
            return new LocalTtsController() ;
        }
    }

}
