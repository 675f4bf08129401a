package app.callback;

import java.io.File;

public interface FontProvider {
    String getFontDir();
    File getFontFile();
    String getFontFilePath(String arg0);
    String getSystemFontName();
    float getTextSize();
    String getUsedFontId();
    boolean isPortrait();
}
