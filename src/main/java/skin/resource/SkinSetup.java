/*
 * Skin helpers: a style reset tied to version "2017", a check against the stored current skin id,
 * the default skin entity, reading the skin list version file, and a one-time upgrade marker kept
 * in SkinPrefs.
 */
package skin.resource;

import android.content.Context;
import android.text.TextUtils;

import app.display.ResourceUtils;
import app.skin.SkinPrefs;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.utils.FileUtils;
import com.qq.reader.pluginmodule.R;
import com.tencent.mars.xlog.Log;

import java.io.File;
import java.io.IOException;

import skin.SkinEntity;
import vi.SkinManager;

public class SkinSetup {
	
    /**
     * 处理跨版本无皮肤的store的处理
     * @param currVersion
     */
	public static void resetStyleForVersion(String currVersion) {
		int style = CommonConfig.getStyle();
		// Style 7 becomes 0 only when currVersion is exactly "2017". An empty version or any other
		// version leaves the stored style alone.
		if(TextUtils.isEmpty(currVersion))
			return;
		if("2017".equals(currVersion)) {
			if(style == 7) {
	             style = 0;
	             CommonConfig.setStyle(style);
			}
		}
	}
	
    /**
     * 根据皮肤id判断是否当前使用皮肤
     */
    public static boolean isCurrentSkin(SkinEntity skin) {
    	// A null skin or empty id is never current; otherwise the id must equal the one stored by
    	// SkinPrefs.
    	if(skin == null || TextUtils.isEmpty(skin.getId())){
    		return false;
    	}
        String base = SkinPrefs.getSkinCurrentId(BaseApplication.getInstance());
        return skin.getId().equals(base);
    }
    
    public static SkinEntity createDefaultSkin() {
        //创造默认皮肤
        SkinEntity entity = new SkinEntity("2017",
        		"2017",
        		ResourceUtils.getString5(R.string.L), 
        		"default_1.0",
        		"", "", "", "", "4", 
        		ResourceUtils.getString5(R.string.D),
        		"1", 
        		"default_1.0", 
        		"default_1.0", 
        		0, "", 0);
        return entity;
    }
    
    public static String readSkinListVersion() {
    	// Returns "0" when readText yields null and "" when reading throws, so a missing version
    	// can show up as either value.
    	String version = "";
		try {
			version = FileUtils.readText(new File(SkinPathUtil.getSkinListVersionPath()));
			if (version == null) {
				version = "0";
			}
		} catch (java.io.UncheckedIOException e2) {
			Log.i(SkinManager.TAG, "ObtionSkinList : " + e2.toString());
		} catch (Exception e) {
			Log.i(SkinManager.TAG, "parserSkinList : " + e.toString());

		}
		return version;
    }
    
	/**
	 * 启动后只执行一次升级的逻辑
	 */
	private static final String SKIN_CODE = "801_200";
	public static boolean markUpgradeOnce(Context context) {
		// Returns true only while the stored client version differs from SKIN_CODE, and stores
		// SKIN_CODE at that point. Every later call returns false until that preference changes.
		String onceCode = SkinPrefs.getSkinClientVersion(context);
		if (SKIN_CODE.equals(onceCode))
			return false;
		SkinPrefs.setSkinClientVersion(context,SKIN_CODE);
		return true;
	}
}
