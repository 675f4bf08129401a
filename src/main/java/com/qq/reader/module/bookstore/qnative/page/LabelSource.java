package com.qq.reader.module.bookstore.qnative.page;

/**
 * 用于对外提供标签显示文本的接口
 */
public interface LabelSource {
   /**
    * 获取标签主要显示内容
    */
   String getTitle();

   /**
    * 获取标签副显示内容
    */
   String getSubtitle();
}
