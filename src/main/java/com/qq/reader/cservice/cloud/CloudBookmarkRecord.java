/*
 * Holds one cloud-side bookmark record: book id, offset, timestamps, version and status, plus
 * display fields such as title, remark, cover and author, and a list of Mark objects. The
 * constructors set the identifying fields, and the setters fill in the rest afterwards. setMark
 * and setMarks replace the whole mark list rather than appending to it. getFirstMark reads index
 * 0, so the record effectively exposes one primary mark.
 */
package com.qq.reader.cservice.cloud;

import com.qq.reader.common.mark.Mark;

import java.util.ArrayList;
import java.util.List;

public class CloudBookmarkRecord {
    public int type;        //书签
    public long bookId;
    public int offset;
    public long modifiedTime;
    public int version;
    public int status;
    public int position;    //位置
    public String digest;
    public String title="";      //标题
    public int flag=0;
    public int pageCount=0;
    public String remark="";  //备注内容
    public int style=0;
    public int visibility=0;
    public String coverUrl;
    public String author;
    /**
     * Starts as an empty list, so getFirstMark returns null until a mark is set. Because the field
     * is public it can also be set to null, which every method that touches it checks for.
     */
    public ArrayList<Mark> marks=new ArrayList<>();
    public long createdTime;

    /**
     * Returns null for a null or empty list instead of throwing.
     */
    public Mark getFirstMark(){
        if(marks!=null && marks.size()>0){
            return marks.get(0);
        }
        return null;
    }


    /**
     * Clears any existing marks first, so afterwards the list holds exactly this one mark.
     */
    public void setMark(Mark mark){
        if(marks==null){
            marks=new ArrayList<>();
        }else {
            marks.clear();
        }
        marks.add(mark);
    }
    /**
     * Also replaces the list instead of appending. A null argument makes addAll throw
     * NullPointerException after the old marks were already cleared.
     */
    public void setMarks(List<Mark> mark){
        if(marks==null){
            marks=new ArrayList<>();
        }else {
            marks.clear();
        }
        marks.addAll(mark);
    }

    /**
     * modifiedTime, version and status stay at 0 with this constructor.
     */
    public CloudBookmarkRecord(int type,long bookId, int offset, long createdTime){
        this.type=type;
        this.bookId=bookId;
        this.offset=offset;
        this.createdTime=createdTime;

    }
    /**
     * optVersion is stored in the version field.
     */
    public CloudBookmarkRecord(int type, long bookId, int offset, long modifiedTime, int optVersion, int status, long createdTime) {
        this.type = type;
        this.bookId=bookId;
        this.offset = offset;
        this.modifiedTime = modifiedTime;
        this.version = optVersion;
        this.status = status;
        this.createdTime=createdTime;

    }

    public long getModifiedTime() {
        return modifiedTime;
    }

    public int getVersion() {
        return version;
    }

    public int getOffset() {
        return offset;
    }

    public String getTitle() {
        return title;
    }

    public int getStatus() {
        return status;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public int getType() {
        return type;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setAuthor(String author) {
        this.author = author;
    }
}
