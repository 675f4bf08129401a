package com.qq.reader.common.monitor.elrara;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.xmly.AlbumBrowseRecord;
import app.xmly.AlbumExposureRecord;
import app.xmly.PlayRecord;

import component.ComponentInitializer;

/**
 * The partner audio platform's reporting, found by its route "/statistics/elraRaService": album
 * browses and exposures, plays and play starts of the partner's books.
 */
public interface XmlyService extends ComponentInitializer {

    void reportBrowse(@NonNull AlbumBrowseRecord albumBrowseRecord);

    void reportExposure(@NonNull AlbumExposureRecord albumExposureRecord);

    void reportPlayStart(@NonNull String albumName, int albumId);

    void reportPlay(@NonNull PlayRecord playRecord);

    @Nullable
    String getDeviceId();

    @Nullable
    String getDeviceIdType();

    /** Sends every record still held. */
    void forceReportAll();
}
