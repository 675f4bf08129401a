package app.callback;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/** Where the reader engine opens book files (decrypting those that are encrypted). */
public interface StreamProvider {
    InputStream openStream(File file) throws IOException;

    String getBookDir();

    boolean isEncrypted(String fileName);
}
