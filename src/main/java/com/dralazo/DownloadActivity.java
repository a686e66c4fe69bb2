/*
 * Shows every download kept in MyApplication as a row, with a progress bar while the download runs
 * and an install button once it ends. A Timer for each running download polls the shared
 * App.progress once a second and hands the value to a Handler made for that row, which updates the
 * views on the UI thread. A row's delete button stops its thread, drops it from the shared list
 * and removes the file. The screen publishes itself in WebViewActivity.downloadActivity while it
 * is resumed, and onDestroy flags every thread as stopped so the timers end.
 */
package com.dralazo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.dralazo.adapter.InstalledAdapter;
import com.dralazo.bean.App;
import com.dralazo.util.AsyncImageLoader;
import com.dralazo.util.DownloadThread;
import com.dralazo.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class DownloadActivity extends Activity {
	
	private Context context;
	
	private LinearLayout downloadingLayout;
	
	private ListView installedListview;
	
	private InstalledAdapter installedAdapter;
	
	private void findViews(){
		context = this;
		downloadingLayout = (LinearLayout)findViewById(R.id.downloadingLayout);
		installedListview = (ListView)findViewById(R.id.installedListview);
		installedAdapter = new InstalledAdapter(context);
		installedListview.setAdapter(installedAdapter);
		imgloader = AsyncImageLoader.getInstance();
	}
	
	private AsyncImageLoader imgloader ;
	/**
	 * This is the same list object that MyApplication returns, not a copy made here, so removing
	 * from it changes the shared list.
	 */
	ArrayList<DownloadThread> downloadItems;
	
	/**
	 * Builds one row for the given thread and appends it to the end of downloadingLayout.
	 */
	public void addDownloadItem(final DownloadThread item){
		final View view = LayoutInflater.from(context).inflate(R.layout.downloading_item, null);
		final App data = item.app;
		final ImageView icon = (ImageView)view.findViewById(R.id.icon);
		TextView name = (TextView)view.findViewById(R.id.name);
		TextView version = (TextView)view.findViewById(R.id.version);
		ImageView delete = (ImageView)view.findViewById(R.id.delete);
		final TextView install = (TextView)view.findViewById(R.id.install);
		final ProgressBar progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
		
    	// An icon that is already loaded comes back at once. Otherwise the call returns null and
    	// the callback sets the icon later, so both paths are handled.
    	Drawable d = imgloader.loadDrawable(data.icon, new AsyncImageLoader.ImageCallback() {
			
			@Override
			public void imageLoaded(Drawable imageDrawable, String imageUrl) {
				if(imageDrawable != null){
					icon.setImageDrawable(imageDrawable);
				}
			}
		});
    	if(d != null){
    		icon.setImageDrawable(d);
    	}
    	
    	name.setText(Util.parseHtml(data.name));
		version.setText("Version:"+data.version);
		
		// A finished download shows only the install button, and the timer at the end of this
		// method is skipped for it.
		if(data.isEnd){
			delete.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			install.setVisibility(View.VISIBLE);
		}
		
		delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The file path is fileDir plus a name derived from the app name, the same rule
				// the install button uses.
				item.delete();
				downloadItems.remove(item);
				MyApplication.removeOneDownloadThread(item);
				File file = new File(MyApplication.fileDir+Util.getFileName(data.name));
				if(file.exists()){
					file.delete();
				}
				downloadingLayout.removeView(view);
			}
		});
		
		install.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Util.installFile(context, MyApplication.fileDir+Util.getFileName(data.name));
			}
		});
		
		// Created on the UI thread inside this method, so handleMessage can touch this row's
		// views. msg.what carries the percent: below 100 moves the bar, exactly 100 swaps in the
		// install button, and anything above 100 is ignored.
		final Handler handler = new Handler(){
			public void handleMessage(Message msg) {
				int progress = msg.what;
				if(progress < 100){
					progressBar.setProgress(progress);
				}
				else if(progress == 100){
					install.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
				}
			};
		};
		
		if(!data.isEnd){
			// poll the download progress once a second
			final Timer timer = new Timer();
			TimerTask task = new TimerTask() {
				
				@Override
				public void run() {
					// read first: the thread sets isStop only after its last progress
					boolean stop = item.isStop;
					handler.sendEmptyMessage(data.progress);
					if(stop){
						timer.cancel();
					}
				}
			};
			// First tick after 1000 ms, then every 1000 ms. Each tick sends the data.progress
			// value current at that moment; the tick after the thread stops (finished, deleted or
			// this screen destroyed) is the last.
			timer.schedule(task, 1000, 1000);
		}
		
		downloadingLayout.addView(view);
	}
	
	/**
	 * Clears existing rows first, so calling it again does not duplicate them. An empty list
	 * leaves the layout empty.
	 */
	private void addDownloadItems(){
		downloadingLayout.removeAllViews();
		downloadItems = MyApplication.getInstance().getDownloadThreads();
		
		int count = downloadItems.size();
		if(count>0){
			for(int i=0;i<count;i++){
				DownloadThread item = downloadItems.get(i);
				addDownloadItem(item);
			}
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	
	
	@Override
	public void onBackPressed() {
		AlertDialog.Builder d = new AlertDialog.Builder(context);
    	d.setTitle("exit:");
    	d.setMessage("Do you want to exit?");
    	// Unlike the screens that call System.exit, this finishes every activity registered with
    	// MyApplication.
    	d.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				MyApplication.getInstance().finishAll();
			}
		});
    	
    	d.setNegativeButton("No", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
    	d.create().show();
    	
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The field is cleared only while it still points here, so a newer instance that has
		// already resumed keeps its reference.
		if(WebViewActivity.downloadActivity == this){
			WebViewActivity.downloadActivity = null;
		}
		ArrayList<DownloadThread> datas = MyApplication.getInstance().getDownloadThreads();
		int count = datas.size();
		if(count>0){
			for(int i=0;i<count;i++){
				DownloadThread data = datas.get(i);
				// Each timer reads item.isStop before it sends, so every row's timer sends one
				// more value and then cancels on its next tick.
				data.isStop = true;
				data.app.isStop = true;
			}
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Stores the current instance in a static field; it is refreshed on every resume and
		// cleared at destroy.
		WebViewActivity.downloadActivity = this;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download);
		// Registration lets finishAll finish this screen. findViews has to run before
		// addDownloadItems, which needs the layout and the image loader.
		MyApplication.getInstance().addActivity(this);
		findViews();
		addDownloadItems();
	}
	
}
