package com.qq.reader.view.pullupdownlist;

public class XListView {
}
