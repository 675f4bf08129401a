package com.iget.datareporter;

/**
 * Stand-in for the iget datareporter SDK's {@code com.iget.datareporter.IReport} (not served by
 * any registry): the app's side of a reporter, handed each batch of cached records to upload.
 */
public interface IReport {

    void upload(long key, byte[][] data);
}
