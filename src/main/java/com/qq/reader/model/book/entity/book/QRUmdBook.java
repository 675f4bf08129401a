package com.qq.reader.model.book.entity.book;

public class QRUmdBook {
    public String string;
    public String string1;
    public String string2;
    public QRUmdBook(String string, String string1, String string2) {
        this.string = string;
        this.string1 = string1;
        this.string2 = string2;
    }
}
