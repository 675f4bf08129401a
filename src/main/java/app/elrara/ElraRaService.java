/*
 * Implements XmlyService as a routed service whose every method delegates to the shared
 * ElraRaHelper.instance. No state lives in this class.
 */
package app.elrara;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qq.reader.common.monitor.elrara.XmlyService;

import app.xmly.AlbumBrowseRecord;
import app.xmly.AlbumExposureRecord;
import app.xmly.PlayRecord;

/**
 * Routed as "/statistics/elraRaService". Every call is forwarded unchanged to the shared
 * ElraRaHelper.instance, which does the actual reporting.
 */
@Route(path = "/statistics/elraRaService")
public class ElraRaService implements XmlyService {

  /**
   * The body is empty, so creating this service through the router performs no setup of the
   * helper.
   */
  @Override
  public void init(Context context) {
  }

  @Override
  public void reportBrowse(@NonNull AlbumBrowseRecord albumBrowseRecord) {
    ElraRaHelper.instance.reportBrowse(albumBrowseRecord);
  }

  @Override
  public void reportExposure(@NonNull AlbumExposureRecord albumExposureRecord) {
    ElraRaHelper.instance.reportExposure(albumExposureRecord);
  }

  /**
   * Maps to the helper's startPlay with the same album name and id.
   */
  @Override
  public void reportPlayStart(@NonNull String albumName, int albumId) {
    ElraRaHelper.instance.startPlay(albumName, albumId);
  }

  @Override
  public void reportPlay(@NonNull PlayRecord playRecord) {
    ElraRaHelper.instance.reportPlay(playRecord);
  }

  @Nullable
  @Override
  public String getDeviceId() {
    return ElraRaHelper.instance.getDeviceId();
  }

  @Nullable
  @Override
  public String getDeviceIdType() {
    return ElraRaHelper.instance.getDeviceIdType();
  }

  /**
   * Maps to the helper's reportAll.
   */
  @Override
  public void forceReportAll() {
    ElraRaHelper.instance.reportAll();
  }
}
