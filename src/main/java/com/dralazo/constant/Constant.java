/*
 * Shared settings: a mutable openDownloads flag, the API key, base query URLs for app lists and
 * details, and the database name. The nested APP class holds the table and column names that
 * ODatabase reads and writes.
 */
package com.dralazo.constant;

public class Constant {
	public static boolean openDownloads = false;
	public static final String STATIC_ID = "YOUR_API_KEY";
	public static final String BASE_LIST_URL = "http://apps.example/store_api/applist.php?";
	public static final String BASE_DETAIL_URL = "http://apps.example/store_api/appinfo.php?";
	
	public static final String DB_NAME = "app_db";
	
	public class APP {
		public static final String TABLE_NAME = "app";
		public static final String ID = "_id";
		public static final String NAME = "name";
		public static final String URL = "url";
		public static final String ICON = "icon";
		public static final String IS_STOP = "is_stop";
		public static final String IS_END = "is_end";
		public static final String PROGRESS = "progress";
		public static final String FILE_LENGTH = "fileLength";
		public static final String START_POS = "startPos";

	}
}
