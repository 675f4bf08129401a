/*
 * Names part files in basePath's directory: "/a/b/x.qct" with index 3 gives "/a/b/3.qct", and a
 * basePath without '/' gives "3.qct".
 */
package com.qq.reader.talmero.fileparse;

import filepath.FilePathProvider;

public class QctFileNamer
        implements FilePathProvider
{
    public String basePath;

    public QctFileNamer(String path)
    {
        this.basePath = path;
    }

    // Builds "<directory of basePath>/<index>.qct"
    @Override
    public String getFilePath(int index, long fileSize)
    {
        String str = this.basePath;
        str = str.substring(0, str.lastIndexOf('/') + 1) + index + ".qct";
        return str;
    }
}
