/*
 * Room entity stored in skin_table. It reuses the fields inherited from FontInfo and adds a plugin
 * skin color column.
 */
package skin;

import androidx.room.ColumnInfo;
import androidx.room.Entity;

import plugininfo.FontInfo;

@Entity(tableName = "skin_table")
public class SkinEntity extends FontInfo {

    @ColumnInfo(name = "plugin_skin_color")
    public String pluginSkinColor;

    /**
     * Empty constructor; every field, including pluginSkinColor, is filled in afterwards.
     */
    public SkinEntity() {
        super();
    }

    /**
     * Forwards every argument to the parent and takes no skin color, so pluginSkinColor stays null
     * until setPluginSkinColor is called.
     */
    public SkinEntity(String skinName,
                      String skinImage, String skinCrcOnline, String skinUpdateTime, String skinUrl,
                      String fontVersionCode, String fontCrcOnline, String fontUpdateTime,
                      String fontUrl, String relatedStyle, String plugin, String pluginType,
                      String relatedColor, int pluginSrcVersion, String localFontPath,
                      int isDefault) {
        super(skinName, skinImage, skinCrcOnline, skinUpdateTime, skinUrl,
                fontVersionCode, fontCrcOnline, fontUpdateTime, fontUrl, relatedStyle,
                plugin, pluginType, relatedColor, pluginSrcVersion, localFontPath,
                isDefault);
    }

    public String getPluginSkinColor() {
        return pluginSkinColor;
    }

    public void setPluginSkinColor(String pluginSkinColor) {
        this.pluginSkinColor = pluginSkinColor;
    }
}
