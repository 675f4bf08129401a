package com.qq.reader.module.scroll.core;

import jh.BufferWindow;

/** What the page data adapter asks of the scroll reader: the window of chapters to keep. */
public interface PageDataCallback extends BufferWindow {
}
