/*
 * Holds one plugin kind from the server list; missing keys read as empty strings. toValues writes
 * the type_id and name columns that PluginTypeDao reads back by position.
 */
package pluginmodel;

import android.content.ContentValues;

import org.json.JSONObject;

/**
 * A kind of plugin as the server's plugin list names it: {"typeId", "name"}.
 */
public class PluginType {
    public String typeId = "";
    public String name = "";

    public static PluginType fromJson(JSONObject json) {
        PluginType type = new PluginType();
        type.typeId = json.optString("typeId");
        type.name = json.optString("name");
        return type;
    }

    public ContentValues toValues() {
        ContentValues v = new ContentValues();
        v.put("type_id", typeId);
        v.put("name", name);
        return v;
    }

    public String getTypeId() {
        return typeId;
    }

    public String getName() {
        return name;
    }
}
