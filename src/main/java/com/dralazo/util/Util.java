/*
 * Static helpers for the store. They install and uninstall packages through system intents, name
 * cache files after URLs and probe URLs over HTTP for size and status. They also list
 * user-installed apps, fetch images and save them as PNG, unescape HTML entities and format
 * timestamps. AsyncImageLoader uses getFileName and downloadFile to cache icons. DownloadThread
 * uses getFileSize as the total behind its progress.
 */
package com.dralazo.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class Util {
	//安装程序
	public static void installFile(Context context, String saveFileName) {

		// The APK MIME type set below makes the system package installer handle this file.
		Uri uri = Uri.fromFile(new File(saveFileName));

		Intent intent = new Intent(Intent.ACTION_VIEW);

		intent.setDataAndType(uri,"application/vnd.android.package-archive");

		context.startActivity(intent);
	}

	//卸载程序
	public static void uninstallPackage(Context context, String packageName) {
		// A package: URI with ACTION_DELETE asks the system to uninstall that package.
		Uri packageURI = Uri.fromParts("package", packageName, null);

		Intent intent = new Intent(Intent.ACTION_DELETE, packageURI);

		context.startActivity(intent);

	}
	
	// 获取文件名
	public static String getFileName(String url){
		if (url.length() > 7) {
			return url.substring(7).replaceAll("/", "_");
		} else {
			return "";
		}
	}
	
	// 获取文件大小
	public static long getFileSize(String sURL) {

		// Stays -1 when no Content-Length header is found or an exception is thrown; a status of
		// 400 or above returns 0 instead.
		int nFileLength = -1;

		try {

			URL url = new URL(sURL);

			HttpURLConnection httpConnection = (HttpURLConnection) url.openConnection();

			httpConnection.setRequestProperty("User-Agent", "NetFox");

			int responseCode = httpConnection.getResponseCode();

			if (responseCode >= 400) {
				return 0;
			}

			String sHeader;

			// Scans header keys from index 1 up to the first null, matching Content-Length without
			// regard to case. A value beyond int range fails to parse, and the catch leaves -1.
			for (int i = 1;; i++) {

				sHeader = httpConnection.getHeaderFieldKey(i);

				if (sHeader != null) {

					if (sHeader.equalsIgnoreCase("content-length")) {

						nFileLength = Integer.parseInt(httpConnection.getHeaderField(sHeader));

						break;
					}

				} else
					break;

			}

		} catch (IOException e) {

			e.printStackTrace();

		}

		catch (Exception e) {

			e.printStackTrace();

		}

		return nFileLength;

	}
	
	// 获取已安装的非系统应用
	public static ArrayList<HashMap<String, Object>> getNonSystemApps(Context context){
		List<PackageInfo> packages = context.getPackageManager()
				.getInstalledPackages(0);
		ArrayList<HashMap<String, Object>> fileInfo = new ArrayList<HashMap<String, Object>>();
		if (packages.size() > 0) {
			for (int i = 0; i < packages.size(); i++) {
				PackageInfo packageInfo = packages.get(i);
				// Keeps packages whose FLAG_SYSTEM bit is clear and skips this app's own package.
				if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0
						&& !packageInfo.packageName.equals(context
								.getPackageName())) {
					HashMap<String, Object> info = new HashMap<String, Object>();
					info.put("packageName", packageInfo.packageName);
					info.put("versionName", packageInfo.versionName);
					// Map values mix types: versionCode is stored as a String and icon as a
					// Drawable.
					info.put("versionCode", packageInfo.versionCode+"");
					info.put("icon", packageInfo.applicationInfo
							.loadIcon(context.getPackageManager()));
					info.put("appName", packageInfo.applicationInfo.loadLabel(
							context.getPackageManager()).toString());
					fileInfo.add(info);
				}
			}
			return fileInfo;
		}
		return fileInfo;
	}
	
	// 根据链接下载文件
	public static String downloadFile(String fileUrl,String path) {
		File f = new File(path);
		Bitmap bitmap;
		try {
			// An existing file is returned as is, with no check of its contents.
			if(f.exists()){
				return f.getAbsolutePath();
			}
			f.createNewFile();
			HttpGet httpRequest = new HttpGet(fileUrl);
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse response = httpclient.execute(httpRequest);
			HttpEntity entity = response.getEntity();
			BufferedHttpEntity bufferedHttpEntity = new BufferedHttpEntity(entity);
			InputStream is = bufferedHttpEntity.getContent();
			// The body must decode as a bitmap; it is then re-encoded as PNG, not saved byte for
			// byte.
			bitmap = BitmapFactory.decodeStream(is);
			httpclient.getConnectionManager().shutdown();
			if (bitmap != null) {
				return saveBitmap(bitmap, f.getAbsolutePath());
			}
		} catch (Exception e) {
			Log.e("error", String.valueOf(e.getMessage()));
		}
		// no image: drop the empty file, so that a later call downloads again
		f.delete();
		return null;
	}
	
	// 根据bitmap保存文件
	public static String saveBitmap(Bitmap bitmap, String fileName) {
		FileOutputStream out = null;
		File f = new File(fileName);
		try {
			f.createNewFile();
			out = new FileOutputStream(f);
			// PNG is lossless, so the quality argument has no effect. The path is returned even if
			// writing failed, since exceptions are only printed.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return f.getPath();
	}
	
	// 判断URL的响应码是否正常
	public static boolean validStatusCode(String urlstr){
		boolean result = false;
		try{
			URL url = new URL(urlstr);
			HttpURLConnection httpConnection = (HttpURLConnection)url.openConnection();
			httpConnection.setRequestProperty("User-Agent", "NetFox");  
			httpConnection.setReadTimeout(10000);
			httpConnection.setConnectTimeout(10000);
			int responseCode = httpConnection.getResponseCode();
			String responseCodeStr = String.valueOf(responseCode); 
			// Example: 200 or 301 gives true, while 404 or 503 gives false. Timeouts and other
			// exceptions also give false.
			if(!responseCodeStr.startsWith("4")&&!responseCodeStr.startsWith("5")){
				result = true;
			}
		}catch(Exception e){
			
		}
		return result;
	}
	
	//  解析字符转义字符
	public static String parseHtml(String str){
		// Example: "&lt;b&gt;" becomes "<b>". The replaceAll patterns hold no regex
		// metacharacters, so they match literally too.
		if(str.contains("&lt;")){
			str = str.replace("&lt;", "<");
		}
		if(str.contains("&gt;")){
			str = str.replace("&gt;", ">");
		}
		if(str.contains("&apos;")){
			str = str.replace("&apos;", "'");
		}
		if(str.contains("&quot;")){
			str = str.replace("&quot;", "\"");
		}
		if(str.contains("&#39;")){
			str = str.replaceAll("&#39;", "'");
		}
		if(str.contains("&#34;")){
			str = str.replaceAll("&#34;", "\"");
		}
		// last, so that an escaped entity such as &amp;lt; stays &lt;
		if(str.contains("&amp;")){
			str  = str.replace("&amp;", "&");
		}
		return str;
	}
	
	// 格式化时间
	public static String formatDate(String time){
		// time must be epoch milliseconds as decimal text, or parsing throws
		// NumberFormatException. The result uses the device's default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(Long.parseLong(time));
	}
}
