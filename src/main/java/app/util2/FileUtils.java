/*
 * Small file helpers: deleting a per-book cache directory, reading a stream as text, decompressing
 * a gzip stream into a file, and writing a string to a file. The methods share no state. readAll
 * throws its exceptions, gunzipToFile throws only errors other than file-open and I/O failures,
 * and the rest print or log what goes wrong.
 */
package app.util2;

import android.text.TextUtils;
import android.util.Log;

import app.config.AppPaths;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

public class FileUtils {

    /**
     * The cache path is epubDirPath + the full path's hashCode + the file name without its
     * extension, so "/sd/a.epub" maps to epubDirPath + hash + "a", and a negative hash adds a
     * minus sign. Paths with no '/', or whose last segment has no '.', are ignored.
     */
    public static void deleteCacheFor(String fileName) {
        if (fileName != null) {
            final int index = fileName.lastIndexOf("/");
            if (index == -1) {
                return;
            }
            String name = fileName.substring(index + 1);
            final int index2 = name.lastIndexOf(".");
            if (index2 == -1) {
                return;
            }
            name = name.substring(0, index2);
            final File file = new File(new StringBuffer().append(AppPaths.epubDirPath).append(fileName.hashCode()).append(name).toString());
            if (file.exists()) {
                com.qq.reader.core.utils.FileUtils.deleteFile(file);
            }
        }
    }

    /**
     * Line separators are dropped, so "a\nb" becomes "ab"; decoding uses the platform default
     * charset, and the stream is left open.
     */
    public static String readAll(InputStream in) throws Exception {
        final BufferedInputStream bis = new BufferedInputStream(in);
        final StringBuilder sb = new StringBuilder();
        final BufferedReader br = new BufferedReader(new InputStreamReader(bis));
        String lineData = "";
        while ((lineData = br.readLine()) != null) {
            sb.append(lineData);
        }
        return sb.toString();
    }

    public static void gunzipToFile(InputStream zipedInput, String unzipFilePath) throws Exception {
        DataOutputStream dataOutputStream = null;
        FileOutputStream fOutStream = null;
        GZIPInputStream gis = null;
        try {
            // A null stream or an empty path returns without creating a file.
            if (zipedInput == null || TextUtils.isEmpty(unzipFilePath)) {
                return;
            }
            gis = new GZIPInputStream(zipedInput);
            File f = new File(unzipFilePath);
            fOutStream = new FileOutputStream(f);
            dataOutputStream = new DataOutputStream(fOutStream);
            byte[] buf = new byte[4096];
            // Copies the decompressed bytes in 4 KB chunks until read returns -1.
            while (true) {
                int readBufLen = gis.read(buf);
                if (readBufLen == -1) {
                    break;
                }
                dataOutputStream.write(buf, 0, readBufLen);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            if (dataOutputStream != null) {
                dataOutputStream.close();
            }
            if (fOutStream != null) {
                fOutStream.close();
            }
            if (gis != null) {
                gis.close();
            }
            return;
        } catch (IOException e3) {
            e3.printStackTrace();
            if (dataOutputStream != null) {
                dataOutputStream.close();
            }
            if (fOutStream != null) {
                fOutStream.close();
            }
            if (gis != null) {
                gis.close();
            }
            return;
        } catch (Throwable th) {
            if (dataOutputStream != null) {
                dataOutputStream.close();
            }
            if (fOutStream != null) {
                fOutStream.close();
            }
            if (gis != null) {
                gis.close();
            }
            throw th;
        }
        // The outermost wrapper is closed first, so DataOutputStream flushes before the file
        // stream closes.
        dataOutputStream.close();
        fOutStream.close();
        gis.close();
    }

    public static void writeText(String file, String txt) {
        try {
            File f = new File(file);
            // Parent directories are created only when the file is missing. With append set to
            // false, an existing file is overwritten, and the text is stored as UTF-8. Any
            // exception, including one from a path with no parent, is only logged.
            if (!f.exists()) {
                f.getParentFile().mkdirs();
            }
            FileOutputStream outStream = new FileOutputStream(f, false);
            try {
                outStream.write(txt.getBytes(StandardCharsets.UTF_8));
                outStream.flush();
            } finally {
                outStream.close();
            }
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
        }
    }
}
