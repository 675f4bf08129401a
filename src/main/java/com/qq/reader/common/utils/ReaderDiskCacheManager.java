/*
 * Measures and prunes on-disk caches tied to the bookshelf. deleteUnusedImageCache removes image
 * cache files that do not match any bookmark's image. The size getters add up image caches,
 * downloaded books not in the recent list, and older chapter files of shelved books. Calling
 * getTotalCacheSize(true) also clears the image disk caches as a side effect.
 */
package com.qq.reader.common.utils;

import com.qq.reader.BookHandleService;
import com.qq.reader.ServiceLocator;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.core.imageloader.core.ImageLoader2;
import com.qq.reader.core.utils.FileUtils;
import com.tencent.mars.xlog.Log;

import imagecache.ImageCacheUtils;
import storage.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ReaderDiskCacheManager {
    /**
     * 删除没有在书架的书籍图片
     */
    public static void deleteUnusedImageCache() {
        // Builds the list of cache files to keep, one per bookmark image URI. Each cached file is
        // compared against every entry by absolute path.
        ArrayList<File> needFileList = new ArrayList<File>();
        List<Mark> marks = ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().getBookmarks();
        int len = marks.size();
        for (int i = 0; i < len; i++) {
            needFileList.add(ImageCacheUtils.getCacheFile(1, marks
                    .get(i).getImageURI(), null));
        }
        File f = ImageCacheUtils.getCacheDir(1);
        if (f.exists() && f.isDirectory()) {
            File[] files = f.listFiles();
            for (File file : files) {
                boolean media = false;
                for (File needFile : needFileList) {
                    if (file.getAbsolutePath().equals(
                            needFile.getAbsolutePath())) {
                        media = true;
                        break;
                    }
                }
                // A file not matching any bookmark image is deleted.
                if (!media) {
                    file.delete();
                }
            }
        }
    }

    /**
     * 获取缓存大小
     */
    public static long getTotalCacheSize(boolean getRealSize) {
        return getImageCacheSize(getRealSize) + getBookCacheSize(getRealSize) + getChapterCacheSize(getRealSize);
    }

    public static long getChapterCacheSize(boolean getRealSize) {
        File dir = new File(StoragePaths.onlineBookDir);
        if (!dir.exists()) {
            return 0;
        }
        long size = 0;

        List<Mark> bookmarkList = ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().getBookmarks();
        for (int i = 0; i < bookmarkList.size(); ++i) {
            // Each bookmark is looked up again by its id, and a null result skips that book.
            Mark mark = ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().getMarkByBookId(
                    String.valueOf(bookmarkList.get(i).getBookId()), true);

            if (mark == null) {
                continue;
            }
            // Only chapters at least 6 below the current one are counted. Example: current chapter
            // 10 gives a limit of 4, so 1.qct to 4.qct count and 5 and above do not. A current
            // chapter of 6 or less counts nothing.
            int recChapterId = mark.getCurChapterId() - 6;
            if (recChapterId <= 0) continue;

            File bookdir = new File(OnlineTagUtils.getBookDirPath(mark.getBookId()));
            if (bookdir.exists()) {
                File[] files = bookdir.listFiles();
                for (File file : files) {
                    if (file.getName().endsWith(".qct")) {
                        try {
                            // The text before the first dot is parsed as the chapter id. A
                            // non-numeric name throws, is logged, and skips only that file.
                            int chapterId = Integer.valueOf(file.getName().split("\\.")[0]);
                            if (chapterId > recChapterId) {
                            } else {
                                // The size is read from a path rebuilt from the book and chapter
                                // ids, using calculateSize when a real size is asked for and
                                // File.length otherwise.
                                if (getRealSize) {
                                    size += FileUtils.calculateSize(new File(OnlineTagUtils.getChapterFilePath(
                                            mark.getBookId(), chapterId)), true);
                                } else {
                                    size += new File(OnlineTagUtils.getChapterFilePath(
                                            mark.getBookId(), chapterId)).length();
                                }
                            }
                        } catch (Exception e) {
                            Log.printErrStackTrace("ReaderDiskCacheManager", e, null, null);
                        }
                    }
                }
            }
        }
        return size;
    }

    /**
     * Counts book directories whose numeric name is not in the recent bookmarks list. overTenBook
     * is set when the id is found there, and only directories where it stays false are added.
     */
    public static long getBookCacheSize(boolean getRealSize) {
        File dir = new File(StoragePaths.onlineBookDir);
        if (!dir.exists()) {
            return 0;
        }
        long size = 0;

        List<Mark> bookmarkList = ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().getRecentBookmarks();
        File[] files = dir.listFiles();

        for (File file : files) {
            if (file.isDirectory()) {
                //获取最近阅读的书籍
                try {
                    // Non-numeric directory names throw, are logged and skipped.
                    long id = Long.valueOf(file.getName());
                    boolean overTenBook = false;
                    for (int i = 0; i < bookmarkList.size(); ++i) {
                        if (bookmarkList.get(i).getBookId() == id) {
                            overTenBook = true;
                            break;
                        }
                    }
                    if (!overTenBook) {
                        if (getRealSize) {
                            size += FileUtils.calculateSize(new File(OnlineTagUtils.getBookDirPathByName(file.getName())), true);
                        } else {
                            size += FileUtils.estimateSize(new File(OnlineTagUtils.getBookDirPathByName(file.getName())));
                        }
                    }
                } catch (Exception e) {
                    Log.printErrStackTrace("ReaderDiskCacheManager", e, null, null);
                }
            }
        }
        return size;
    }

    public static long getImageCacheSize(boolean getRealSize) {
        // The four sizes are read before any clearing, so the returned sum is the size before the
        // caches are emptied.
        long nSize = ImageCacheUtils.getCacheSize(3);
        long mSize = ImageCacheUtils.getCacheSize(4);
        long sSize = ImageCacheUtils.getCacheSize(2);
        long oSize = ImageCacheUtils.getCacheSize(0);
        // Only with getRealSize true are these four disk caches cleared.
        if (getRealSize) {
            ImageLoader2.getInstance().getDiskCache().clear(3);
            ImageLoader2.getInstance().getDiskCache().clear(4);
            ImageLoader2.getInstance().getDiskCache().clear(2);
            ImageLoader2.getInstance().getDiskCache().clear(0);
        }
        return sSize + mSize + nSize + oSize;
    }
}
