/*
 * Holds process-wide state in static fields and an instance returned by getInstance: the download
 * directory, the running download threads, the URLs that were seen and the activities that
 * registered. onCreate makes sure the directory exists.
 */
package com.dralazo;

import android.app.Activity;
import android.app.Application;
import android.os.Environment;

import com.dralazo.bean.App;
import com.dralazo.util.DownloadThread;

import java.io.File;
import java.util.ArrayList;

public class MyApplication extends Application {
	
	/**
	 * The path always ends in "/app/", so callers append a file name directly.
	 */
	public static String fileDir = Environment.getExternalStorageDirectory()+"/app/";
	
	private static ArrayList<DownloadThread> downloadThreads = new ArrayList<DownloadThread>();
	
	public ArrayList<DownloadThread> getDownloadThreads() {
		return downloadThreads;
	}
	
	public ArrayList<String> urls = new ArrayList<String>();
	
	public void addOneUrl(String url){
		urls.add(url);
	}
	
	public boolean containUrl(String url){
		return urls.contains(url);
	}

	public static void removeOneDownloadThread(int position){
		downloadThreads.remove(position);
	}
	
	/**
	 * Matches by app name and removes only the first match. If nothing matches, the list stays as
	 * it is.
	 */
	public static void removeOneDownloadThread(DownloadThread t){
		App app = t.app;
		int count = downloadThreads.size();
		if(count>0){
			for(int i=0;i<count;i++){
				DownloadThread data = downloadThreads.get(i);
				App apptemp = data.app;
				if(apptemp.name.equals(app.name)){
					downloadThreads.remove(i);
					break;
				}
			}
		}
	}
	
	public void addOneDownloadThread(DownloadThread t){
		downloadThreads.add(t);
	}
	
	private static MyApplication app = new MyApplication();
	
	public static MyApplication getInstance(){
		return app;
	}
	
	private ArrayList<Activity> activities = new ArrayList<Activity>();
	
	public void addActivity(Activity activity){
		activities.add(activity);
	}
	
	/**
	 * Finishes each registered activity but leaves all of them in the list.
	 */
	public void finishAll(){
		int count = activities.size();
		if(count>0){
			for(int i=0;i<count;i++){
				Activity activity = activities.get(i);
				if(activity != null){
					activity.finish();
				}
			}
		}
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		File file = new File(fileDir);
		if(!file.exists()){
			// mkdir creates only the last directory level.
			file.mkdir();
		}
		
	}
	
}
