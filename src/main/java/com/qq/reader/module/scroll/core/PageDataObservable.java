package com.qq.reader.module.scroll.core;

public interface PageDataObservable {
    public interface Observer {
        void onChanged();
        void onItemRangeChanged(int arg0, int arg1);
        void onItemRangeChanged(int arg0, int arg1, Object arg2);
        void onItemRangeInserted(int arg0, int arg1);
        void onItemRangeRemoved(int arg0, int arg1);
    }
}
