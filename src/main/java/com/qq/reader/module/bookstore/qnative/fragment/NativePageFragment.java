package com.qq.reader.module.bookstore.qnative.fragment;

public class NativePageFragment extends com.qq.reader.fragment.BaseFragment {
}
