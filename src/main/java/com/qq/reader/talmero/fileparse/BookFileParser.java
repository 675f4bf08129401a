package com.qq.reader.talmero.fileparse;

// P3SKEL
public class BookFileParser {
}
