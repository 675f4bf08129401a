package format.archive;

import java.io.File;
import java.util.List;

import archiveutil.ArchiveHelper;
import constants.ExtraKeys;

/**
 * An entry of an archive, shown like a file or folder. Its path is where the entry is (or will
 * be) extracted: ExtraKeys.extractRoot plus the entry's own name.
 */
public class FileItem extends File {
    /** The archive the entry lives in. */
    public String mArchivePath;
    /** The archive's format ("ZIP"). */
    public String mCompressType;
    /** The entry's full name inside the archive, without a trailing slash. */
    public String mEntryName;
    private final boolean directory;
    private final long size;
    private final long time;
    private File parentFile;

    public FileItem(String archivePath, String entryName, boolean directory, long size, long time, String compressType) {
        super(ExtraKeys.extractRoot, new File(entryName).getName());
        this.mArchivePath = archivePath;
        this.mEntryName = entryName;
        this.directory = directory;
        this.size = size;
        this.time = time;
        this.mCompressType = compressType;
    }

    /** The folder this entry is listed under (the archive or a folder in it). */
    public void setParentFile(File parent) {
        this.parentFile = parent;
    }

    @Override
    public File getParentFile() {
        return parentFile != null ? parentFile : super.getParentFile();
    }

    @Override
    public boolean exists() {
        return true;
    }

    @Override
    public boolean isDirectory() {
        return directory;
    }

    @Override
    public boolean isFile() {
        return !directory;
    }

    @Override
    public long length() {
        return size;
    }

    @Override
    public long lastModified() {
        return time;
    }

    @Override
    public File[] listFiles() {
        if (!directory) {
            return null;
        }
        List<FileItem> items = ArchiveHelper.listEntries(mArchivePath, mEntryName, false, mCompressType);
        return items == null ? null : items.toArray(new FileItem[0]);
    }

    @Override
    public String[] list() {
        File[] files = listFiles();
        if (files == null) {
            return null;
        }
        String[] names = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            names[i] = files[i].getName();
        }
        return names;
    }
}
