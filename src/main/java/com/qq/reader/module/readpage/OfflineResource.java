package com.qq.reader.module.readpage;

/** The auto reader of a reading view (ReadPageView.getmAutoReader); scroll mode's is autoread.AutoReader. */
public class OfflineResource {
}
