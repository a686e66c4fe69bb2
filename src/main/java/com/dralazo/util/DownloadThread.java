/*
 * Downloads app.url into a file in MyApplication.fileDir named from app.name, resuming at
 * app.startPos with an HTTP Range request. After each chunk it writes startPos and progress to
 * ODatabase, and when progress reaches 100 it stores the stop and end flags. isStop is volatile,
 * so delete or another thread can end the loop.
 */
package com.dralazo.util;

import android.content.Context;
import android.util.Log;

import com.dralazo.MyApplication;
import com.dralazo.bean.App;
import com.dralazo.db.ODatabase;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadThread extends Thread {
	/**
	 * Checked before each request and between chunks; setting it stops the download after the
	 * current read.
	 */
	public volatile boolean isStop = false;
	public App app;
	private ODatabase odb;

	public DownloadThread(Context context, App app) {
		this.app = app;
		this.odb = new ODatabase(context);
	}

	/**
	 * Stops the loop and removes the partial file; the database row is left in place.
	 */
	public void delete() {
		this.isStop = true;
		app.isStop = true;
		File file = new File(MyApplication.fileDir+ Util.getFileName(app.name));
		if (file.exists()) {
			file.delete();
		}
	}

	@Override
	public void run() {
		// If a request fails with an IOException, the loop retries from the saved startPos until
		// isStop is set.
		while (!isStop) {
			InputStream input = null;
			RandomAccessFile randomAccessFile = null;
			try {
				app.fileLength = Util.getFileSize(app.url);
				URL url = new URL(app.url);

				HttpURLConnection httpConnection = (HttpURLConnection) url
						.openConnection();

				httpConnection.setRequestProperty("User-Agent", "NetFox");

				// Example: with startPos 3072 the header is "bytes=3072-", asking only for the
				// bytes not yet saved.
				String sProperty = "bytes=" + app.startPos + "-";

				httpConnection.setRequestProperty("RANGE", sProperty);

				input = httpConnection.getInputStream();

				File dir = new File(MyApplication.fileDir);
				if (!dir.exists()) {
					dir.mkdir();
				}
				File file = new File(MyApplication.fileDir
						+ Util.getFileName(app.name));
				if (!file.exists()) {
					file.createNewFile();
				}

				randomAccessFile = new RandomAccessFile(
						file.getAbsolutePath(), "rw");

				// Writes land at the resume offset, so bytes already saved are kept.
				randomAccessFile.seek(app.startPos);

				byte[] b = new byte[3 * 1024];
				int nRead;
				while ((nRead = input.read(b)) > 0 && !isStop) {

					app.startPos += nRead;
					randomAccessFile.write(b, 0, nRead);

					// Example: startPos 512 of a 1024-byte file gives 512*100/1024 = 50.
					app.progress = (int) (app.startPos * 100 / app.fileLength);
					Log.i("test", app.progress+"");
					odb.updateProgressAndStartPos(app);

					// Integer division reaches 100 only once startPos is at least fileLength.
					if (app.progress == 100) {
						isStop = true;
						app.isEnd = true;
						app.isStop = true;
						app.progress=100;
						odb.updateStopAndEnd(app);
					}
				}

			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (randomAccessFile != null) {
						randomAccessFile.close();
					}
					if (input != null) {
						input.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}
}
