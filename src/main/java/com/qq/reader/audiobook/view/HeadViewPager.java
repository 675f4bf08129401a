package com.qq.reader.audiobook.view;

public class HeadViewPager {
}
