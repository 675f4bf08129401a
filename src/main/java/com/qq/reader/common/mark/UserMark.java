/*
 * A Mark subclass for user bookmarks that adds a chapter id, an offset within the book and a cloud
 * id. Two bookmarks are equal when their Mark id, chapter, offset and operate time all match.
 * hashCode mixes the same four values, so equal bookmarks share a hash and work as keys. The cloud
 * id plays no part in either.
 */
package com.qq.reader.common.mark;

public class UserMark extends Mark {
	
	public int curChapterId;
	public long bookOffset;
	
	public long cloudId = 0;
	
	public UserMark(long MarkBookId, String mBookPath,
			String mBookName, int curChapterId,long bookOffset,long mStartPoint,int type,long mOperateTime,
			String mPercentStr,String description) {
		this.mBookId= MarkBookId;
		this.mBookPath= mBookPath;
		this.mBookName= mBookName;
		// This value goes only into this class's field; the constructor does not set Mark's own
		// chapter id.
		this.curChapterId = curChapterId;
		this.bookOffset = bookOffset;
		this.mStartPoint= mStartPoint;
		this.mType = type;
		this.mPercentStr = mPercentStr;
		this.mOperateTime = mOperateTime;
		this.mDescriptionStr = description;
	}

	@Override
	public boolean equals(Object o){

		if(!getId().equals(((Mark)o).getId())){
			return false;
		}
		if(curChapterId != ((UserMark)o).getCurChapterId()){
			return false;
		}
		if(bookOffset != ((UserMark)o).getBookOffset()){
			return false;
		}
		if(mOperateTime!= ((Mark)o).getOperateTime()){
			return false;
		}
		return true;
    }
    public int hashCode(){
        int a = 31 + getId().hashCode();
        a =  31*a+(int)(bookOffset^(bookOffset>>>32));
        a =  31*a+(int)(mOperateTime^(mOperateTime>>>32));
        a = 31*a+curChapterId;
        return a;
    }

	/**
	 * Keeps this class's copy and Mark's copy of the chapter id in step.
	 */
	@Override
	public Mark setCurChapterId(int curChapterId) {
		this.curChapterId = curChapterId;
		return super.setCurChapterId(curChapterId);
	}

	public long getBookOffset() {
		return bookOffset;
	}

	public void setBookOffset(long bookOffset) {
		this.bookOffset = bookOffset;
	}

	public void setCloudId(long cloudId) {
		this.cloudId = cloudId;
	}

	public int getCurChapterId() {
		return curChapterId;
	}

}
