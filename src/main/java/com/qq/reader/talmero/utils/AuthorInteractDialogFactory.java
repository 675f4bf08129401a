package com.qq.reader.talmero.utils;

public class AuthorInteractDialogFactory {
}
