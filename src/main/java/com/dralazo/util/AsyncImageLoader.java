/*
 * Loads icon images by URL with a file cache in MyApplication.fileDir. loadDrawable decodes the
 * cached file on the calling thread and returns it at once. Otherwise it returns null and starts a
 * DownThread, which downloads and saves the image through Util.downloadFile and decodes it.
 * DownThread then posts the drawable to a MyHandler, so ImageCallback.imageLoaded runs on the
 * thread that called loadDrawable. That thread needs a Looper, since MyHandler is built with
 * Handler's no-argument constructor.
 */
package com.dralazo.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dralazo.MyApplication;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * AsyncImageLoader:异步加载图片
 */

public class AsyncImageLoader {
	
	public static final String BASE_PATH = MyApplication.fileDir;

	/**
	 * One shared instance, created when the class loads.
	 */
	private static AsyncImageLoader asyncImageLoader = new AsyncImageLoader();

	public static AsyncImageLoader getInstance(){
		return asyncImageLoader;
	}
	
	/**
	 * 回调设置图片的接口
	 */
	public static interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, String imageUrl);
	}
	
	/**
	 * 异步加载图片
	 */
	public Drawable loadDrawable(final String imageUrl,final ImageCallback callback) {
		String filePath = BASE_PATH+Util.getFileName(imageUrl);
		File f= new File(filePath);
		if(f.exists()){
			FileInputStream in = null;
			BufferedInputStream buf = null;
			try {
				in = new FileInputStream(filePath);
				// Closing buf also closes in, so the success branch only closes buf.
				buf = new BufferedInputStream(in, 24);
				
				Bitmap bMap = BitmapFactory.decodeStream(buf);
				if (bMap != null) {
					buf.close();
					return new BitmapDrawable(bMap);
				} else {
					Log.d("onCreate: ", "bMap es NULL");
					if (in != null) {
						in.close();
						Log.d("onCreate: ", "in cerrado");

					}
					if (buf != null) {
						buf.close();
						Log.d("onCreate: ", "buf cerrado");

					}
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// 本地没有可用图片时从网络下载
		MyHandler handler = new MyHandler(callback, imageUrl);
		DownTask task = new DownTask(imageUrl, callback, handler);
		DownThread thread = new DownThread(task);
		thread.start();
		return null;
	}
	
	class DownTask {
		String imageUrl = "";
		MyHandler handler;
		ImageCallback callback;

		public DownTask(String imageUrl, ImageCallback callback, MyHandler handler) {
			this.imageUrl = imageUrl;
			this.callback = callback;
			this.handler = handler;
		}
	}
	
	class DownThread extends Thread{
		DownTask task;
		public DownThread(DownTask task){
			this.task = task;
		}
		@Override
		public void run() {
			String filePath = BASE_PATH + Util.getFileName(task.imageUrl);
			String path = Util.downloadFile(task.imageUrl, filePath);
			Bitmap bitmap = BitmapFactory.decodeFile(path);
			if (bitmap != null) {
				// If the download or decode yields no bitmap, no message is sent and the callback
				// is never called.
				task.handler.sendMessage(task.handler.obtainMessage(0, new BitmapDrawable(bitmap)));
			}
		}
	}
	
	class MyHandler extends Handler{
		ImageCallback callback;
		String imageUrl;
		public MyHandler(ImageCallback callback,String imageUrl){
			this.callback = callback;
			this.imageUrl = imageUrl;
		}
		@Override
		public void handleMessage(Message msg) {
			// Runs on the Looper thread the handler was created on; msg.obj is the BitmapDrawable
			// from DownThread.
			callback.imageLoaded((Drawable) msg.obj, imageUrl);
		}
	}
}
