package app.elrara;

import java.util.ArrayList;
import java.util.List;

import app.xmly.AlbumBrowseRecord;
import app.xmly.AlbumExposureRecord;
import app.xmly.PlayRecord;

/**
 * Stands in for the partner audio platform's reporting SDK (album browse, exposure and play
 * records of the partner's books), which cannot be had: the records are kept here, in order,
 * until reportAll hands them over (to nothing: there is no partner server).
 */
public final class ElraRaHelper {

    public static final ElraRaHelper instance = new ElraRaHelper();

    private final List<Object> pending = new ArrayList<>();

    private ElraRaHelper() {
    }

    public synchronized void reportBrowse(AlbumBrowseRecord record) {
        pending.add(record);
    }

    public synchronized void reportExposure(AlbumExposureRecord record) {
        pending.add(record);
    }

    public synchronized void startPlay(String trackId, int startPos) {
        pending.add(trackId + "@" + startPos);
    }

    public synchronized void reportPlay(PlayRecord record) {
        pending.add(record);
    }

    /** The SDK's device id; none without the SDK. */
    public String getDeviceId() {
        return null;
    }

    public String getDeviceIdType() {
        return null;
    }

    public synchronized void reportAll() {
        pending.clear();
    }
}
