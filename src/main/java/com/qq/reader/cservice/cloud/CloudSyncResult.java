/*
 * Response holder for a cloud sync: status code, version and per-book records. The shown callers
 * treat negative codes as failure and handle -1000 specially.
 */
package com.qq.reader.cservice.cloud;

import app.model3.ChapterGroup;

import java.util.List;

public class CloudSyncResult {
	public final int code;
	public final int version;
    public final List<ChapterGroup> books;

	public CloudSyncResult(int version, int code, List<ChapterGroup> books) {
		this.version = version;
		this.code = code;
		this.books = books;
	}
}
