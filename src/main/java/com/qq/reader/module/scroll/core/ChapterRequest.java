/*
 * Plain holder that ties a chapter id to one text line and its page.
 */
package com.qq.reader.module.scroll.core;

import layout.TextLine;

import app.reader.page.ReadPageInfo;

public class ChapterRequest {
	public TextLine line;
	public long chapterId;
	public ReadPageInfo pageInfo;
}
