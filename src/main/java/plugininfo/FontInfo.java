/*
 * Carries one plugin's server listing together with its on-device install state. It converts that
 * data between the server's JSON (fromJson), a database row (toValues and fromCursor) and this
 * object. On a list refresh, a fresh instance is parsed from JSON, then keepLocalState copies
 * status, progress and path from the stored instance with the same id. Install state therefore
 * outlives the refresh while the listing text is replaced. Fields are public and are also set
 * directly; text fields start as empty strings and numbers as zero.
 */
package plugininfo;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * One plugin of the plugin list (a font, a skin, the PDF or a voice plugin), as the server lists
 * it and as it is kept on the device with its install state.
 * type: "2" fonts, "4" skins, "1" the PDF reader, "7" voices (other types are plain files).
 * status: 0 not installed, 1 waiting to download, 2 downloading, 3 paused, 4 downloaded (ready to
 * install), 5 to update, 6 installed, 7 file present but unusable, 8 installed with an update.
 * updateState 1: the server has a newer version.
 */
public class FontInfo {
    public String id = "";
    public String pluginId = "";
    public String type = "";
    public String name = "";
    public String versionName = "";
    public String downloadUrl = "";
    public String displayName = "";
    public String size = "";
    public String iconUrl = "";
    public String description = "";
    /**
     * Defaults to "1", so a new instance counts as available under isAvailable until it is set
     * otherwise.
     */
    public String available = "1";
    public String serialNumber = "";
    public String checksum = "";
    public int progress;
    public String path = "";
    public int updateState;
    public int status;
    /**
     * The numeric size from the server's "fileSize" key; size holds the text that is shown
     * instead.
     */
    public long fileSize;
    public String previewPath = "";

    public FontInfo() {
    }

    /**
     * Sets every field except status, fileSize and previewPath, which keep 0, 0 and an empty
     * string; status 0 means not installed.
     */
    public FontInfo(String id, String pluginId, String name, String versionName, String downloadUrl,
                    String displayName, String size, String iconUrl, String type, String description,
                    String available, String serialNumber, String checksum, int progress, String path,
                    int updateState) {
        this.id = id;
        this.pluginId = pluginId;
        this.name = name;
        this.versionName = versionName;
        this.downloadUrl = downloadUrl;
        this.displayName = displayName;
        this.size = size;
        this.iconUrl = iconUrl;
        this.type = type;
        this.description = description;
        this.available = available;
        this.serialNumber = serialNumber;
        this.checksum = checksum;
        this.progress = progress;
        this.path = path;
        this.updateState = updateState;
    }

    /**
     * A plugin of the server's list: {"id", "type", "name", "title", "version", "url", "size",
     * "fileSize", "icon", "preview", "desc", "md5", "serialnumber", "available"}.
     */
    public static FontInfo fromJson(JSONObject json) {
        FontInfo info = new FontInfo();
        info.id = json.optString("id");
        // The server list carries no separate plugin id, so pluginId mirrors id; toValues still
        // stores both columns.
        info.pluginId = info.id;
        info.type = json.optString("type");
        info.name = json.optString("name");
        // When "title" is absent the name is shown instead, e.g. {"name":"f1"} gives displayName
        // "f1".
        info.displayName = json.optString("title", info.name);
        info.versionName = json.optString("version");
        info.downloadUrl = json.optString("url");
        info.size = json.optString("size");
        // optLong yields 0 when the key is missing or is not a number, so a missing size reads as
        // 0.
        info.fileSize = json.optLong("fileSize");
        info.iconUrl = json.optString("icon");
        info.previewPath = json.optString("preview");
        info.description = json.optString("desc");
        info.checksum = json.optString("md5");
        info.serialNumber = json.optString("serialnumber");
        // A missing "available" key counts as available, matching the field default.
        info.available = json.optString("available", "1");
        return info;
    }

    /** Takes over the install state kept on the device for the same plugin. */
    public void keepLocalState(FontInfo local) {
        // With no stored row, an instance fresh from fromJson keeps status 0 (not installed),
        // progress 0, an empty path and updateState 0.
        if (local == null) {
            return;
        }
        status = local.status;
        progress = local.progress;
        path = local.path;
        // && binds tighter than ||, so an update is flagged in two cases: the stored row has
        // status 8, or it is installed (6) with a non-empty version that differs from the
        // server's. E.g. stored 6 with "1.0" against server "1.1" sets updateState 1; stored 6
        // with "1.1" leaves it unchanged; stored 4 with "1.0" also leaves it unchanged. The flag
        // is only raised here, never cleared.
        if (local.status == 8 || !TextUtils.isEmpty(local.versionName) && !local.versionName.equals(versionName) && local.status == 6) {
            updateState = 1;
        }
    }

    /**
     * Keys are the same column names fromCursor reads back, so a new persisted field needs an
     * entry in both; every field is written, including status and file_size.
     */
    public ContentValues toValues() {
        ContentValues v = new ContentValues();
        v.put("id", id);
        v.put("plugin_id", pluginId);
        v.put("type", type);
        v.put("name", name);
        v.put("version_name", versionName);
        v.put("download_url", downloadUrl);
        v.put("display_name", displayName);
        v.put("size", size);
        v.put("icon_url", iconUrl);
        v.put("description", description);
        v.put("available", available);
        v.put("serial_number", serialNumber);
        v.put("checksum", checksum);
        v.put("progress", progress);
        v.put("path", path);
        v.put("update_state", updateState);
        v.put("status", status);
        v.put("file_size", fileSize);
        v.put("preview_path", previewPath);
        return v;
    }

    /**
     * Fills and returns the given instance rather than a new one, reading the cursor's current
     * row, so the caller must first move the cursor onto a row. getColumnIndexOrThrow throws
     * IllegalArgumentException if any of the nineteen columns is missing.
     */
    public static FontInfo fromCursor(Cursor c, FontInfo info) {
        info.id = c.getString(c.getColumnIndexOrThrow("id"));
        info.pluginId = c.getString(c.getColumnIndexOrThrow("plugin_id"));
        info.type = c.getString(c.getColumnIndexOrThrow("type"));
        info.name = c.getString(c.getColumnIndexOrThrow("name"));
        info.versionName = c.getString(c.getColumnIndexOrThrow("version_name"));
        info.downloadUrl = c.getString(c.getColumnIndexOrThrow("download_url"));
        info.displayName = c.getString(c.getColumnIndexOrThrow("display_name"));
        info.size = c.getString(c.getColumnIndexOrThrow("size"));
        info.iconUrl = c.getString(c.getColumnIndexOrThrow("icon_url"));
        info.description = c.getString(c.getColumnIndexOrThrow("description"));
        info.available = c.getString(c.getColumnIndexOrThrow("available"));
        info.serialNumber = c.getString(c.getColumnIndexOrThrow("serial_number"));
        info.checksum = c.getString(c.getColumnIndexOrThrow("checksum"));
        info.progress = c.getInt(c.getColumnIndexOrThrow("progress"));
        info.path = c.getString(c.getColumnIndexOrThrow("path"));
        info.updateState = c.getInt(c.getColumnIndexOrThrow("update_state"));
        info.status = c.getInt(c.getColumnIndexOrThrow("status"));
        info.fileSize = c.getLong(c.getColumnIndexOrThrow("file_size"));
        info.previewPath = c.getString(c.getColumnIndexOrThrow("preview_path"));
        return info;
    }

    public String getId() {
        return id;
    }

    /** The key of the plugin's handler. */
    public String getPluginId() {
        // Falls back to id when pluginId is null or empty, so an instance built with an empty
        // pluginId still yields a key.
        return TextUtils.isEmpty(pluginId) ? id : pluginId;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    /** The size text shown to the user, e.g. "2.1M". */
    public String getSize() {
        return size;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getPreviewPath() {
        return previewPath;
    }

    public String getChecksum() {
        return checksum;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    /** Where the installed plugin lies on the device. */
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isAvailable() {
        // Only the exact string "1" counts; null, "0" or " 1" all read as unavailable.
        return "1".equals(available);
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getUpdateState() {
        return updateState;
    }
}
