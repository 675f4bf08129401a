/*
 * Builds small zip files in the temp directory and checks ArchiveHelper's listing and extraction
 * on them. listEntries with an empty path returns the top level as FileItem objects. listFiles on
 * one of those items gives the next level down, and its archive path and compress type feed
 * extract. Failure shows as null from listEntries and false from extract.
 */
package archiveutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import format.archive.FileItem;

/**
 * A zip archive browses like folders: each level lists its files and folders (folders named only
 * by the paths under them too), and a chosen file is extracted to be opened.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ArchiveHelperTest {

    /**
     * Arguments come in name and text pairs: even indexes name entries and odd ones hold their
     * UTF-8 content. Only file entries are written, never directory entries, so folders exist only
     * as path prefixes.
     */
    private static File zip(String... namesAndTexts) throws Exception {
        File file = File.createTempFile("books", ".zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                out.putNextEntry(new ZipEntry(namesAndTexts[i]));
                out.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return file;
    }

    @Test
    public void listsOneLevelAtATimeAndExtractsAFile() throws Exception {
        // novels has no entry of its own, only novels/b.txt and novels/old/c.txt, so listing has
        // to derive the folder from those paths.
        File archive = zip("a.txt", "top", "novels/b.txt", "inner book", "novels/old/c.txt", "deep");
        List<FileItem> top = ArchiveHelper.listEntries(archive.getPath(), "", false, "ZIP");
        // Only two items at the top level: c.txt sits two levels down and appears only under
        // novels/old.
        assertEquals(2, top.size());
        assertEquals("a.txt", top.get(0).getName());
        assertTrue(top.get(0).isFile());
        assertEquals("novels", top.get(1).getName());
        assertTrue(top.get(1).isDirectory());

        File[] inner = top.get(1).listFiles();
        assertEquals(2, inner.length);
        assertEquals("b.txt", inner[0].getName());
        // Inside novels, b.txt and the old folder are listed, while c.txt stays one level deeper.
        assertEquals("old", inner[1].getName());

        FileItem book = (FileItem) inner[0];
        // extract writes to the path the item reports as absolute, so reading that path back
        // yields the entry's text.
        assertTrue(ArchiveHelper.extract(book.mArchivePath, book.getAbsolutePath(), book.mCompressType));
        assertEquals("inner book", new String(Files.readAllBytes(new File(book.getAbsolutePath()).toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void unreadableArchivesAndMissingEntriesFail() throws Exception {
        File notZip = File.createTempFile("broken", ".zip");
        Files.write(notZip.toPath(), "not a zip".getBytes(StandardCharsets.UTF_8));
        assertNull(ArchiveHelper.listEntries(notZip.getPath(), "", false, "ZIP"));
        // The same non-zip file named with type RAR also gives null.
        assertNull(ArchiveHelper.listEntries(notZip.getPath(), "", false, "RAR"));
        File archive = zip("a.txt", "top");
        // none.txt is not in the archive, so extract returns false.
        assertFalse(ArchiveHelper.extract(archive.getPath(), new File(archive.getParent(), "none.txt").getPath(), "ZIP"));
    }
}
