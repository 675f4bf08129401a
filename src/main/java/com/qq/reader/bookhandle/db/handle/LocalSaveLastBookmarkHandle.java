package com.qq.reader.bookhandle.db.handle;

public class LocalSaveLastBookmarkHandle {
}
