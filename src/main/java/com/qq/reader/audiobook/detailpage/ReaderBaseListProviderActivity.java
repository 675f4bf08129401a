package com.qq.reader.audiobook.detailpage;

public class ReaderBaseListProviderActivity {
}
