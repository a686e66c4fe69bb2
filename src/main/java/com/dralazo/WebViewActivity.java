package com.dralazo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dralazo.bean.App;
import com.dralazo.constant.Constant;
import com.dralazo.db.ODatabase;
import com.dralazo.util.DownloadThread;

/**
 * Shows a download link's page. A download that the page starts is recorded, started and handed
 * to the Downloads tab, and the user goes back to the tab host.
 */
public class WebViewActivity extends Activity {

	/**
	 * The Downloads tab, set in its onResume; null until that tab has been opened.
	 */
	public static DownloadActivity downloadActivity;

	private Context context;

	private WebView webview;

	private App data;

	private void findViews() {
		context = this;
		webview = (WebView) findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebViewClient());
		data = (App) getIntent().getSerializableExtra("data");
	}

	private void setListener() {
		webview.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype, long contentLength) {
				startDownload(url);
			}
		});
	}

	private void startDownload(String url) {
		MyApplication application = MyApplication.getInstance();
		if (!application.containUrl(url)) {
			application.addOneUrl(url);
			App app = new App();
			app.id = data.id;
			app.name = data.name;
			app.seller = data.seller;
			app.version = data.version;
			app.appid = data.appid;
			app.icon = data.icon;
			app.td = data.td;
			app.url = url;
			new ODatabase(context).insertOneApp(app);
			DownloadThread thread = new DownloadThread(context, app);
			application.addOneDownloadThread(thread);
			thread.start();
			if (downloadActivity != null) {
				downloadActivity.addDownloadItem(thread);
			}
		}
		// The tab host's onResume closes the detail and opens the Downloads tab.
		Constant.openDownloads = true;
		Intent intent = new Intent(context, AppCakeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		MyApplication.getInstance().addActivity(this);
		findViews();
		setListener();
		webview.loadUrl(getIntent().getStringExtra("url"));
	}

}
