package app.callback;

import java.io.File;
import java.io.InputStream;

public interface StreamProvider {
    String getBookDir();
    boolean isEncrypted(String arg0);
    InputStream openStream(File arg0);
}
