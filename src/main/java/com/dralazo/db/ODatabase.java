/*
 * Persists download records in a SQLite table, one row per app, keyed in practice by the app URL,
 * which delete, lookup and update all match on. Each method asks the helper for a fresh handle and
 * stores it in the shared sdb field, which getSQLite returns and closeDB closes. DownloadThread
 * calls updateProgressAndStartPos after every chunk and updateStopAndEnd once at completion.
 * getAllApps turns rows back into App objects.
 */
package com.dralazo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dralazo.bean.App;
import com.dralazo.constant.Constant;

import java.util.ArrayList;

public class ODatabase {

	DataBaseHelper dbhelper;
	SQLiteDatabase sdb;
	Context context;
	/**
	 * Passed to the helper as the schema version; changing it makes the helper run its upgrade
	 * path on existing installs.
	 */
	public static int DBVERSION = 7;
	
	public ODatabase(Context context){
		this.context = context;
		dbhelper = new DataBaseHelper(context, Constant.DB_NAME, null, DBVERSION);
	}
		
	public SQLiteDatabase getSQLite(){
		return sdb;
	}
	
	/**
	 * Closes the last handle stored in sdb and then the helper; later calls reopen through the
	 * helper.
	 */
	public void closeDB(){
		if(sdb!=null&&sdb.isOpen()){
			sdb.close();
		}
		if(dbhelper!=null){
			dbhelper.close();
		}
	}
	
	// 插入一个应用
	public void insertOneApp(App app) {
		// A row is added on every call, with no check for an existing URL; containURL tells
		// whether one is already there. Progress, start offset and both flags always start at 0,
		// whatever the App holds.
		sdb = dbhelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		
		values.put(Constant.APP.FILE_LENGTH, app.fileLength);
		values.put(Constant.APP.ICON, app.icon);
		values.put(Constant.APP.IS_END, 0);
		values.put(Constant.APP.IS_STOP, 0);
		values.put(Constant.APP.NAME, app.name);
		values.put(Constant.APP.PROGRESS, 0);
		values.put(Constant.APP.START_POS, 0);
		values.put(Constant.APP.URL, app.url);
		sdb.insert(Constant.APP.TABLE_NAME, null, values);
	}	

	// 删除一个应用
	public void deleteApp(String url) {
		// Every row whose url matches is removed; the printed value is the count deleted, 0 if
		// none matched.
		sdb = dbhelper.getReadableDatabase();
		int r = sdb.delete(Constant.APP.TABLE_NAME, Constant.APP.URL + "=?", new String[] { url });
		System.out.println(r);
	}
	
	// 判断该URL是否存在
	public boolean containURL(String url){
		sdb = dbhelper.getReadableDatabase();
		Cursor c = sdb.query( Constant.APP.TABLE_NAME, null,
				Constant.APP.URL + "=?", new String[] { url },
				null, null, null);
		// True if at least one row matches, even when several do.
		if (c.moveToNext()) {
			c.close();
			return true;
		} else {
			c.close();
			return false;
		}
	}
	
	// 更新状态进度
	public void updateProgressAndStartPos(App app) {
		// Only startPos and progress change; the flags are left as stored.
		sdb = dbhelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(Constant.APP.START_POS, app.startPos);
		values.put(Constant.APP.PROGRESS,app.progress);
		sdb.update(Constant.APP.TABLE_NAME, values,
				Constant.APP.URL + "=?", new String[] { app.url });
	}
	
	// 更新结束停止状态
	public void updateStopAndEnd(App app) {
		// Booleans are stored as 1 or 0, and this method closes the handle after updating.
		sdb = dbhelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		if(app.isStop){
			values.put(Constant.APP.IS_STOP,1);
		}else{
			values.put(Constant.APP.IS_STOP,0);
		}
		if(app.isEnd){
			values.put(Constant.APP.IS_END,1);
		}else{
			values.put(Constant.APP.IS_END,0);
		}
		sdb.update(Constant.APP.TABLE_NAME, values,
				Constant.APP.URL + "=?", new String[] { app.url });
		sdb.close();
	}
	
	// 获取数据库所有信息
	public ArrayList<App> getAllApps(){
		// Only the columns named in Constant.APP are read, so id, seller, version and the other
		// App fields keep their defaults.
		ArrayList<App> datas = new ArrayList<App>();
		sdb = dbhelper.getReadableDatabase();
		Cursor c = sdb.query(Constant.APP.TABLE_NAME, null, null, null, null, null, null);
		while(c.moveToNext()){
			App app = new App();
			app.fileLength = c.getLong(c.getColumnIndex(Constant.APP.FILE_LENGTH));
			app.icon = c.getString(c.getColumnIndex(Constant.APP.ICON));
			// Only a stored 1 means true; 0 or any other value gives false.
			if(c.getInt(c.getColumnIndex(Constant.APP.IS_END))==1){
				app.isEnd = true;
			}else{
				app.isEnd = false;
			}
			if(c.getInt(c.getColumnIndex(Constant.APP.IS_STOP))==1){
				app.isStop= true;
			}else{
				app.isStop =false;
			}
			app.name = c.getString(c.getColumnIndex(Constant.APP.NAME));
			app.progress = c.getInt(c.getColumnIndex(Constant.APP.PROGRESS));
			app.startPos = c.getInt(c.getColumnIndex(Constant.APP.START_POS));
			app.url = c.getString(c.getColumnIndex(Constant.APP.URL));
			datas.add(app);
		}
		c.close();
		return datas;
	}
}
