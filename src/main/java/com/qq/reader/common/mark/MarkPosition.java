/*
 * Records a reading position for a book: the constructor takes id, start point and operate time,
 * and path, description, percent text and type are optional. The constructor and setters store
 * empty strings in place of null.
 */
package com.qq.reader.common.mark;

public class MarkPosition {
	public long bookId;
	public long startPoint;
	public long operateTime;
	public String percentStr;
	public String descriptionStr;
	public String bookPath;
	public int type;
	public MarkPosition(long bookId, long startPoint, long operateTime) {
		super();
		this.bookId = bookId;
		this.startPoint = startPoint;
		this.operateTime = operateTime;
		percentStr="";
		descriptionStr="";
		bookPath="";
		type=0;
	}
	
	/**
	 * Null becomes "", so a path set through here never reads back as null.
	 */
	public void setBookPath(String bookPath) {
		if (bookPath == null) {
			this.bookPath = "";
		} else {
			this.bookPath = bookPath;
		}
	}

	public void setDescriptionStr(String descriptionStr) {
		if (descriptionStr == null) {
			this.descriptionStr = "";
		} else {
			this.descriptionStr = descriptionStr;
		}
	}

	public void setPercentStr(String percentStr) {
		if (percentStr == null) {
			this.percentStr = "";
		} else {
			this.percentStr = percentStr;
		}
	}
	public long getBookId() {
		return bookId;
	}
	
	public long getOperateTime() {
		return operateTime;
	}


	/**
	 * Checks for null again because the public field can be assigned null directly, bypassing the
	 * setter.
	 */
	public String getPercentStr() {
		return percentStr == null ? "" : percentStr;
	}

	public int getType(){
		return type;
	}
	public long getStartPoint() {
		return startPoint;
	}
	public void setType(int value){
		type=value;
	}

}
