package com.qq.reader.talmero.selection;

public class SelectionDrawer {
}
