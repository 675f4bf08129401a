package com.qq.reader.talmero.selection;

public interface SelectionHost {
}
