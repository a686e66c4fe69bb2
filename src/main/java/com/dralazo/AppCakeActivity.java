package com.dralazo;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.dralazo.constant.Constant;
import com.dralazo.http.GetTask;

public class AppCakeActivity extends ActivityGroup {

	private LinearLayout category_layout;
	private LinearLayout top10_layout;
	private LinearLayout download_layout;
	private LinearLayout more_layout;
	private LinearLayout searchLayout;
	private LinearLayout home_layout;
	private LinearLayout container;
	private Context context;
	private TextView search;
	private EditText keyword;
	private RelativeLayout headLayout;
	private TextView refresh;
	public static HomeActivity home;
	public static AppDetailActivity detail;
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if (msg.obj.toString().equals("yes")) {
					showUpdate();
				}
			}
		}
	};

	private void findViews() {
		context = this;
		home_layout = (LinearLayout) findViewById(R.id.home_layout);
		category_layout = (LinearLayout) findViewById(R.id.category_layout);
		top10_layout = (LinearLayout) findViewById(R.id.top10_layout);
		download_layout = (LinearLayout) findViewById(R.id.download_layout);
		more_layout = (LinearLayout) findViewById(R.id.more_layout);
		searchLayout = (LinearLayout) findViewById(R.id.searchLayout);
		container = (LinearLayout) findViewById(R.id.container);
		refresh = (TextView) findViewById(R.id.refresh);
		search = (TextView) findViewById(R.id.search);
		keyword = (EditText) findViewById(R.id.keyword);
		headLayout = (RelativeLayout) findViewById(R.id.headLayout);
	}

	private void setListener() {
		MyClickListener listener = new MyClickListener();
		home_layout.setOnClickListener(listener);
		category_layout.setOnClickListener(listener);
		top10_layout.setOnClickListener(listener);
		download_layout.setOnClickListener(listener);
		more_layout.setOnClickListener(listener);
		search.setOnClickListener(listener);
		refresh.setOnClickListener(listener);
	}

	private void clearTab() {
		home_layout.setBackgroundResource(0);
		category_layout.setBackgroundResource(0);
		top10_layout.setBackgroundResource(0);
		download_layout.setBackgroundResource(0);
		more_layout.setBackgroundResource(0);
	}

	private void showTab(int index) {
		clearTab();
		Intent intent = null;
		String id = "";
		switch (index) {
			case 1 :
				intent = new Intent(context, HomeActivity.class);
				id = "home";
				home_layout.setBackgroundResource(R.drawable.menubgdown);
				break;
			case 2 :
				intent = new Intent(context, CategoryActivity.class);
				id = "category";
				category_layout.setBackgroundResource(R.drawable.menubgdown);
				break;
			case 3 :
				intent = new Intent(context, Top20Activity.class);
				id = "top";
				top10_layout.setBackgroundResource(R.drawable.menubgdown);
				break;
			case 4 :
				intent = new Intent(context, DownloadActivity.class);
				id = "download";
				download_layout.setBackgroundResource(R.drawable.menubgdown);
				break;
			case 5 :
				intent = new Intent(context, MoreActivity.class);
				id = "more";
				more_layout.setBackgroundResource(R.drawable.menubgdown);
				break;
		}
		container.removeAllViews();
		// 把切换的Activity装载进container
		Window subActivity = getLocalActivityManager().startActivity(
				id,
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
		View v = subActivity.getDecorView();
		v.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		container.addView(v);
	}

	@Override
	public void onBackPressed() {
		AlertDialog.Builder d = new AlertDialog.Builder(context);
		d.setTitle("exit:");
		d.setMessage("Do you want to exit?");
		d.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				System.exit(0);
			}
		});
		d.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		d.create().show();
	}

	public void showUpdate() {
		new AlertDialog.Builder(this)
				.setTitle("AppCake Update")
				.setMessage("There is a new version of AppCake, download now?")
				.setNeutralButton("Update",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent();
								intent.setAction(Intent.ACTION_VIEW);
								Uri content_url = Uri
										.parse("http://store.example/appcake.apk");
								intent.setData(content_url);
								startActivity(intent);
							}
						}).setNegativeButton("Later", null).show();
	}

	class MyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (v == home_layout) {
				headLayout.setVisibility(View.VISIBLE);
				searchLayout.setVisibility(View.VISIBLE);
				showTab(1);
			} else if (v == category_layout) {
				headLayout.setVisibility(View.GONE);
				searchLayout.setVisibility(View.GONE);
				showTab(2);
			} else if (v == top10_layout) {
				headLayout.setVisibility(View.GONE);
				searchLayout.setVisibility(View.GONE);
				showTab(3);
			} else if (v == download_layout) {
				headLayout.setVisibility(View.GONE);
				searchLayout.setVisibility(View.GONE);
				showTab(4);
			} else if (v == more_layout) {
				headLayout.setVisibility(View.GONE);
				searchLayout.setVisibility(View.GONE);
				showTab(5);
			} else if (v == search) {
				String key = keyword.getText().toString().trim();
				if (key.equals("")) {
					Toast.makeText(context, "Please enter the keywords",
							Toast.LENGTH_SHORT).show();
				} else {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);// 隐藏虚拟键盘
					home.search(key);
				}
			} else if (v == refresh) {
				home.refresh();
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		//call check update api
		String url = "http://store.example/appcake_api/version.php?v=110";
		new GetTask(url, handler).start();
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Constant.openDownloads) {
			Constant.openDownloads = false;
			if (detail != null) {
				detail.finish();
			}
			headLayout.setVisibility(View.GONE);
			searchLayout.setVisibility(View.GONE);
			showTab(4);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		MyApplication.getInstance().addActivity(this);
		findViews();
		setListener();
		// show the HomeActivity
		showTab(1);
	}
}
