package com.qq.reader.widget.recyclerview.decoration;

public class GridAverageGapItemDecoration {
}
