package com.qq.reader.module.readpage;

public interface PageContextListener {
}
