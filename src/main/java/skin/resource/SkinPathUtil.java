/*
 * Builds skin file paths under AppPaths.skinRoot and checks whether a directory has any entries.
 */
package skin.resource;

import java.io.File;

import storage.AppPaths;

public class SkinPathUtil {
	/**
	 * Returns true only for an existing directory with at least one entry. A null path, a plain
	 * file, an empty directory or a null listFiles result all give false.
	 */
	public static boolean isNonEmptyDir(String absoluteDir) {
		boolean flag = false;
		if (absoluteDir != null) {
			File dir = new File(absoluteDir);
			File[] files;
			if (dir.isDirectory() && (files = dir.listFiles()) != null
					&& files.length > 0) {
				flag = true;
			}
		}
		if (flag == false) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * /skin/package/res/
	 */
	public static String getSkinResDir(String filename) {
		if (filename == null)
			return null;
		// filename is appended to skinRoot with no separator added, so "blue" gives skinRoot +
		// "blue/res/". getSkinDir builds the same prefix without "res/".
		String path = AppPaths.skinRoot + filename + "/" + "res/";
		return path;
	}

	/**
	 * /skin/package/
	 * 
	 * @param filename
	 *            不能带扩展名
	 */
	public static final String getSkinDir(String filename) {
		if (filename == null)
			return null;
		String boss = AppPaths.skinRoot + filename;
		StringBuilder sb = new StringBuilder(boss);
		return sb.append("/").toString();
	}

	/**
	 * skinlist.db /skin/skinlist.db
	 */
	public static final String getSkinListDbPath() {
		String boss = AppPaths.skinRoot + "skinlist" + ".db";
		return boss;
	}

	/**
	 * skinlist.version /skin/skinlist.version
	 */
	public static final String getSkinListVersionPath() {
		String boss = AppPaths.skinRoot + "skinlist" + ".version";
		return boss;
	}

}
