package com.dralazo.http;

import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GETs url on its own thread. The handler gets what == 1 with the reply body as obj, or what == 0
 * when the request fails; arg1 carries tag either way.
 */
public class GetTask extends Thread {
	private String url;
	private Handler handler;
	public int tag;

	public GetTask(String url, Handler handler) {
		this.url = url;
		this.handler = handler;
	}

	@Override
	public void run() {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) > 0) {
				out.write(b, 0, n);
			}
			in.close();
			handler.sendMessage(handler.obtainMessage(1, tag, 0, out.toString("UTF-8")));
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendMessage(handler.obtainMessage(0, tag, 0));
		}
	}
}
