package com.iget.datareporter;

/**
 * Stand-in for the data reporter SDK's {@code com.iget.datareporter.IReport} (not served): the
 * app's uploader, handed each batch the reporter has queued under a key.
 */
public interface IReport {

    void upload(long key, byte[][] data);
}
