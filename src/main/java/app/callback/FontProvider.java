package app.callback;

import java.io.File;

/** The font and text size the reader engine lays pages out with. */
public interface FontProvider {
    File getFontFile();

    float getTextSize();

    boolean isPortrait();

    String getSystemFontName();

    String getFontDir();

    String getUsedFontId();

    String getFontFilePath(String fontId);
}
