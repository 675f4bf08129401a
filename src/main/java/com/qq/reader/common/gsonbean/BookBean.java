package com.qq.reader.common.gsonbean;

public class BookBean {
    public String author;
    public int bid;
    public double bookScore;
    public String categoryName;
    public Object ext;
    public int finished;
    public String intro;
    public String title;
    public int totalWords;
    public String getAuthor() {
        return author;
    }
    public int getBid() {
        return bid;
    }
    public double getBookScore() {
        return bookScore;
    }
    public String getCategoryName() {
        return categoryName;
    }
    public Object getExt() {
        return ext;
    }
    public int getFinished() {
        return finished;
    }
    public String getIntro() {
        return intro;
    }
    public String getTitle() {
        return title;
    }
    public int getTotalWords() {
        return totalWords;
    }
}
