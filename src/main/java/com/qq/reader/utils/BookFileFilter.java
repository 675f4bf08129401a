/*
 * Decides whether file names are supported book files by matching their lower-cased endings
 * against suffix lists, and counts such entries in a directory listing. The suffix lists come from
 * fixed arrays or from the local_book_suffixes string-array resource, picked by a numeric type or
 * category. The two book-file checks drop the office suffixes (type 4) when
 * AppFlags.instance.excludeOfficeFormats is set, but the category check never does.
 */
package com.qq.reader.utils;

import android.content.Context;

import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.localbook.R;

import appconfig.AppFlags;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 本地书籍文件过滤工具类
 */
public class BookFileFilter extends CommonUtility {

    /** TXT 格式 */
    public static final String[] txtSuffixes = { ".txt" };
    /** EPUB 格式 */
    public static final String[] epubSuffixes = { ".epub" };
    /** PDF 格式 */
    public static final String[] pdfSuffixes = { ".pdf" };
    /** Office 格式 */
    public static final String[] officeSuffixes = { ".xls", ".xlsx", ".doc", ".docx", ".ppt", ".pptx" };
    /** 其他格式 */
    public static final String[] otherSuffixes = { ".umd", ".chm", ".teb", ".rar", ".zip", ".trial" };

    /** 支持的电子书扩展名白名单 */
    public static final String[] bookSuffixes = { ".txt", ".epub", ".pdf" };

    /** 支持的压缩包扩展名 */
    public static final String[] archiveSuffixes = { ".rar", ".zip" };

    /** UMD / CHM */
    public static final String[] umdChmSuffixes = { ".umd", ".chm" };

    /**
     * Appended right after the number by getFileCountText, so changing it changes every count
     * string.
     */
    public static String countUnit = "项";

    /** 缓存的白名单数组 */
    public static String[] cachedBookSuffixes = null;

    /**
     * 判断文件名是否属于指定类型
     *
     * @param name     文件名
     * @param context  上下文
     * @param typeSort 类型编号
     * @return 是否匹配
     */
    public static boolean isSupportedFileType(String name, Context context, int typeSort) {
        // Copied into an ArrayList because removeAll fails on the fixed-size Arrays.asList view.
        // typeSort must be 0 to 5, since other values yield null.
        List<String> suffixes = new ArrayList<>(Arrays.asList(getSuffixesByType(context, typeSort)));
        if (AppFlags.instance.excludeOfficeFormats) {
            // With the flag set and typeSort 4, the list becomes empty, so even "a.docx" returns
            // false.
            suffixes.removeAll(Arrays.asList(getSuffixesByType(context, 4)));
        }
        for (String suffix : suffixes) {
            // Only the name is lower-cased, so suffixes must be stored in lower case; "Book.TXT"
            // matches ".txt".
            if (name.toLowerCase().endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断文件名是否属于电子书格式
     */
    public static boolean isSupportedBookFile(String fileName, Context context) {
        List<String> suffixes = new ArrayList<>(Arrays.asList(getBookSuffixes(context)));
        if (AppFlags.instance.excludeOfficeFormats) {
            suffixes.removeAll(Arrays.asList(getSuffixesByType(context, 4)));
        }
        for (String suffix : suffixes) {
            if (fileName.toLowerCase().endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断文件名是否属于指定分类
     */
    public static boolean isFileInCategory(String fileName, Context context, int type) {
        // Never removes office suffixes, and unknown types fall back to bookSuffixes, so the list
        // is never null.
        List<String> suffixes = new ArrayList<>(Arrays.asList(getSuffixesByCategory(context, type)));
        for (String suffix : suffixes) {
            if (fileName.toLowerCase().endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取所有支持的电子书扩展名（带缓存）
     */
    public static String[] getBookSuffixes(Context context) {
        // Filled from the first caller's context and reused after that; getSuffixesByType(0) reads
        // the resource again instead.
        if (cachedBookSuffixes == null) {
            cachedBookSuffixes = context.getResources().getStringArray(R.array.local_book_suffixes);
        }
        return cachedBookSuffixes;
    }

    /**
     * 根据类型返回对应的扩展名数组
     */
    public static String[] getSuffixesByType(Context context, int typeSort) {
        switch (typeSort) {
            case 0:  return context.getResources().getStringArray(R.array.local_book_suffixes);
            case 1:  return txtSuffixes;
            case 2:  return epubSuffixes;
            case 3:  return pdfSuffixes;
            case 4:  return officeSuffixes;
            case 5:  return otherSuffixes;
            default:
                break;
        }
        return null;
    }

    /**
     * 根据分类类型返回扩展名数组
     */
    public static String[] getSuffixesByCategory(Context context, int type) {
        switch (type) {
            case 0:  return bookSuffixes;
            case 1:  return archiveSuffixes;
            case 2:  return umdChmSuffixes;
            default: return bookSuffixes;
        }
    }

    /**
     * 统计文件夹下的有效书籍文件数量
     * 过滤掉以 "." 开头的隐藏文件
     *
     * @param files    目录下的文件数组
     * @param context  上下文
     * @return 数量字符串，如 "5项"
     */
    public static String getFileCountText(File[] files, Context context) {
        // A null listing gives an empty string; an empty array gives "0" followed by countUnit.
        if (files == null) {
            return "";
        }
        int count = 0;
        for (File file : files) {
            // Directories always count, hidden ones too; only plain files go through the dot and
            // suffix checks. Example: a folder, "a.txt" and ".b.txt" give "2项" when ".txt" is in
            // the resource list.
            if (file.isDirectory()) {
                count++;
            } else {
                String name = file.getName();
                if (name != null && !name.startsWith(".") && isSupportedBookFile(name, context)) {
                    count++;
                }
            }
        }
        return count + countUnit;
    }
}
