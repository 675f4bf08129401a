package stubs.nativelib;

import com.qq.reader.filebrowser.FileSearch;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the app's native "scan" library (libscan.so, native code that is not among the
 * sources and does not run on the JVM), which FileSearch loads in its static initializer and whose
 * getFileList and pauseScan it declares native. Under Robolectric the library is not loaded and
 * these two do its work: the folder tree is walked depth first, each file whose extension is one
 * of the "|"-separated types is handed to notifyChange (one folder's files at a time), and the
 * walk stops once the scan is paused.
 */
@Implements(FileSearch.class)
public class ShadowFileSearch {

    @RealObject
    private FileSearch realObject;

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected List<String> getFileList(String path, String types) {
        List<String> extensions = new ArrayList<>();
        for (String type : types.toLowerCase(Locale.ROOT).split("\\|")) {
            extensions.add("." + type);
        }
        List<String> all = new ArrayList<>();
        walk(new File(path), extensions, all);
        return all;
    }

    private void walk(File folder, List<String> extensions, List<String> all) {
        File[] children = folder.listFiles();
        if (children == null || realObject.isPaused()) {
            return;
        }
        List<String> found = new ArrayList<>();
        for (File child : children) {
            String name = child.getName().toLowerCase(Locale.ROOT);
            int dot = name.lastIndexOf('.');
            if (child.isFile() && dot > 0 && extensions.contains(name.substring(dot))) {
                found.add(child.getPath());
            }
        }
        all.addAll(found);
        if (!found.isEmpty()) {
            realObject.notifyChange(found);
        }
        for (File child : children) {
            if (child.isDirectory() && !child.isHidden()) {
                walk(child, extensions, all);
            }
        }
    }

    @Implementation
    protected void pauseScan() {
    }
}
