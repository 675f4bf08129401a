package com.qq.reader.module.bookstore.qnative.fragment;

public class NativePageFragmentforOther extends com.qq.reader.module.bookstore.qnative.fragment.NativePageFragment {
}
