/*
 * Holds a book's id, name and path together; the fields are public, so the getters are only one
 * way to read them.
 */
package com.qq.reader.common.mark;

public class MarkBookRef {
	
	public long bookId;
	public String bookName;
	public String bookPath;
	
	public long getBookId() {
		return bookId;
	}

	public MarkBookRef(long bookId, String name, String path) {
		this.bookId = bookId;
		this.bookName = name;
		this.bookPath = path;
	}
	
	public String getBookName(){
		return bookName;
	}
	public String getBookPath(){
		return bookPath;
	}
}
