/*
 * Gathers app-wide constants: file and database paths under the root storage path, broadcast
 * action names, preference keys and small numeric flags.
 */
package app.config;

import com.qq.reader.core.config.AppConstant;

public class AppPaths {


	/**
	 * Every path is built once, at class load, from AppConstant.ROOT_PATH; directory paths end
	 * with a slash so file names can be appended.
	 */
	public static final String epubDirPath = AppConstant.ROOT_PATH + "epub/";

	public static final String chmTempDirPath = AppConstant.ROOT_PATH + "chmTemp/";

	public static final String configDbPath = AppConstant.ROOT_PATH + "config.db";

	public static final String defaultBkdPath = AppConstant.ROOT_PATH + "bkd/default.m";

	public static final String bookDirPath = AppConstant.ROOT_PATH + "bk/";

	public static final String ipListDbPath = AppConstant.ROOT_PATH + "iplist.db";

	/**
	 * The same file name also appears under the db folder below; the two constants point at
	 * different files.
	 */
	public static final String bookLimitFreeDbPath = AppConstant.ROOT_PATH
			+ "booklimitfree.db";

	public static final String channelDbPath = AppConstant.ROOT_PATH + "channel.db";

	public static final String downloadListDbPath = AppConstant.ROOT_PATH
			+ "Download/downloadList.db";

	public static final String limitFreeBookDbPath = AppConstant.ROOT_PATH
			+ "db/booklimitfree.db";

	public static final String bookDialogConfigDbPath = AppConstant.ROOT_PATH
			+ "db/book_dialog_config.db";

	public static final String orderDbPath = AppConstant.ROOT_PATH + "order.db";

	/**
	 * These action strings are not final, so any code can reassign them at runtime, and every
	 * reader then sees the new value.
	 */
	public static String syncChapterAction = "com.qq.reader.correct.syncnchapter";
	public static String curBookAdvInfoAction = "com.qq.reader.curbook.advinfo";
	public static String errorBookAction = "com.qq.reader.correcterrbook";
	public static String chapterPushAction = "com.qq.reader.correct.chapterpush";
	public static String cloudAction = "com.qq.read.cloud";
	public static String bookIdParamAction = "param_bookid_com.qq.read.cloud";
	public static String appCategoryGotoAction = "com.qq.reader.mark.appcategorygotoallreceiver";
	public static String dbUpdateAction = "com.qq.reader.dbupdate";

	/**
	 * The string type ids skip some numbers, so a value is only defined if it has a field here.
	 */
	public static String typeId1 = "1";
	public static String typeId2 = "2";
	public static String typeId3 = "3";
	public static String typeId4 = "4";
	public static String typeId5 = "5";
	public static String typeId6 = "6";
	public static String typeId7 = "7";
	public static String typeId8 = "8";
	public static String typeId9 = "9";
	public static String typeId10 = "10";
	public static String typeId13 = "13";
	public static String typeId14 = "14";
	public static String typeId15 = "15";
	public static String typeId22 = "22";
	public static String typeId25 = "25";
	public static String typeId26 = "26";
	public static String typeId30 = "30";

	public static String readGuideInfoKey = "readGuideInfo";
	public static String typeKey = "type";
	
	public static String msgKey="msg";

	public static String parallelOpenNewBookKey = "PARALLEL_OPEN_NEW_BOOK";

	/**
	 * Plain mutable ints, not constants, so they are read at use rather than inlined at compile
	 * time.
	 */
	public static int flagZero = 0;
	public static int flagOne = 1;
	public static int flagTwo = 2;
	public static int flagThree = 3;

	/**
	 * Declared after the non-final fields but, being final, it is still set during class
	 * initialization like the other paths.
	 */
	public static final String userDirPath = AppConstant.ROOT_PATH + "user/";

}
