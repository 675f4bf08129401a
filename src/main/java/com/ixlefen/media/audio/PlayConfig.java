package com.ixlefen.media.audio;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileDescriptor;

/**
 * What a player is prepared with: where its audio comes from. The data type names the field that
 * holds it: 1 file, 2 raw resource (resId), 3 URL (path), 4 content Uri, 5 asset (path) and
 * 6 file descriptor.
 */
public class PlayConfig {
    public int dataType;
    public Context context;
    public File file;
    public int resId;
    public String path;
    public Uri uri;
    public FileDescriptor fileDescriptor;
}
