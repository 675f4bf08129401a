package com.qq.reader.core.readertask.tasks;

/** A network task run in the order it was queued. */
public class FIFONetTask extends ReaderNetTask {
}
