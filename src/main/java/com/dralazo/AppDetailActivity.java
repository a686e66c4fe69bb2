package com.dralazo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.dralazo.adapter.LinkAdapter;
import com.dralazo.bean.App;
import com.dralazo.bean.Link;
import com.dralazo.http.GetTask;
import com.dralazo.util.AsyncImageLoader;
import com.dralazo.util.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppDetailActivity extends Activity {
	private AsyncImageLoader imgloader;
	private ListView listview;
	private LinkAdapter adapter;
	private ArrayList<Link> datas = new ArrayList<Link>();
	private ProgressDialog dialog;
	private TextView back;
	private TextView refresh;
	private Context context;
	private LinearLayout layout_imgs;
	private LinearLayout layout_links;
	private TextView nolink;
	private ScrollView layout_info;
	private ScrollView layout_img;
	private TextView tab_info;
	private TextView tab_img;
	private TextView tab_links;
	private TextView name;
	private TextView version;
	private TextView subcate;
	private TextView size;
	private TextView release;
	private TextView seller;
	private TextView discription;
	private TextView td;
	private ImageView icon;
	private ImageView share;
	private App data;
	private int id;
	private ImageView mask;
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			hideProgressDialog();
			if (msg.what == 1) {
				String result = msg.obj.toString();
				try {
					JSONObject obj = new JSONObject(result);
					JSONArray info = obj.getJSONArray("info");
					if (info != null && info.length() > 0) {
						JSONObject temp = info.getJSONObject(0);
						Drawable d = imgloader.loadDrawable(
								temp.optString("icon"),
								new AsyncImageLoader.ImageCallback() {
									@Override
									public void imageLoaded(
											Drawable imageDrawable,
											String imageUrl) {
										if (imageDrawable != null) {
											icon.setImageDrawable(imageDrawable);
										}
									}
								});
						if (d != null) {
							icon.setImageDrawable(d);
						}
						name.setText(Util.parseHtml(temp.optString("name")));
						version.setText("Version:" + temp.optString("version"));
						subcate.setText(Util.parseHtml(temp.optString("subcate")));
						seller.setText(temp.optString("seller"));
						release.setText(Util.formatDate(temp.optString("release")));
						size.setText(temp.optString("size"));
						String description = temp.optString("description");
						description = description.replaceAll("<br>", "\n");
						description = description.replaceAll("<p>", "\n");
						discription.setText(description);
						td.setText(temp.optString("totaldl"));
						JSONArray screen = temp.optJSONArray("screen");
						int count = screen != null ? screen.length() : 0;
						if (count > 0) {
							layout_imgs.removeAllViews();
							for (int i = 0; i < count; i++) {
								String url = screen.getString(i);
								final ImageView img = new ImageView(context);
								LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
								p.bottomMargin = 10;
								img.setLayoutParams(p);
								Drawable drawable = imgloader.loadDrawable(
										url,
										new AsyncImageLoader.ImageCallback() {
											@Override
											public void imageLoaded(
													Drawable imageDrawable,
													String imageUrl) {
												if (imageDrawable != null) {
													img.setImageDrawable(imageDrawable);
													layout_imgs.addView(img);
												}
											}
										});
								if (drawable != null) {
									img.setImageDrawable(drawable);
									layout_imgs.addView(img);
								}
								img.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										mask.setImageDrawable(img.getDrawable());
										mask.setVisibility(View.VISIBLE);
									}
								});

							}
						}
					}
					JSONArray links = obj.optJSONArray("links");
					if (links != null) {
						int count = links.length();
						if (count != 0) {
							datas.clear();
							for (int i = 0; i < count; i++) {
								JSONObject temp = links.getJSONObject(i);
								Link link = new Link();
								link.cracker = temp.optString("cracker");
								link.hoster = temp.optString("hoster");
								link.id = temp.optInt("id");
								link.version = temp.optString("version");
								link.url = temp.optString("url");
								datas.add(link);
							}
							adapter.setDatas(datas);
						} else {
							nolink.setVisibility(View.VISIBLE);
						}
					} else {
						nolink.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(context, "Server is busy, please try later!", Toast.LENGTH_SHORT).show();
				}
			} else {
				hideProgressDialog();
				Toast.makeText(context, "Server is busy, please try later!", Toast.LENGTH_SHORT).show();
			}
		};
	};

	private void findViews() {
		context = this;
		nolink = (TextView) findViewById(R.id.nolink);
		back = (TextView) findViewById(R.id.back);
		refresh = (TextView) findViewById(R.id.refresh);
		name = (TextView) findViewById(R.id.name);
		version = (TextView) findViewById(R.id.version);
		tab_info = (TextView) findViewById(R.id.tab_info);
		tab_img = (TextView) findViewById(R.id.tab_img);
		tab_links = (TextView) findViewById(R.id.tab_links);
		subcate = (TextView) findViewById(R.id.subcate);
		size = (TextView) findViewById(R.id.size);
		seller = (TextView) findViewById(R.id.seller);
		release = (TextView) findViewById(R.id.release);
		td = (TextView) findViewById(R.id.td);
		discription = (TextView) findViewById(R.id.discription);
		layout_imgs = (LinearLayout) findViewById(R.id.layout_imgs);
		layout_links = (LinearLayout) findViewById(R.id.layout_links);
		listview = (ListView) findViewById(R.id.listview);
		layout_info = (ScrollView) findViewById(R.id.layout_info);
		layout_img = (ScrollView) findViewById(R.id.layout_img);
		icon = (ImageView) findViewById(R.id.icon);
		share = (ImageView) findViewById(R.id.share);
		mask = (ImageView) findViewById(R.id.img);
		dialog = new ProgressDialog(context);
	}

	private void initData() {
		imgloader = AsyncImageLoader.getInstance();
		data = (App) getIntent().getSerializableExtra("data");
		adapter = new LinkAdapter(context, data);
		listview.setAdapter(adapter);
		id = data.id;
	}

	private void loadData() {
		String url = "http://store.example/appcake_api/appinfo.php?id=" + id;
		System.out.println(url);
		new GetTask(url, handler).start();
		showProgressDialog("Data loading, please wait...");
	}

	private void setListener() {
		MyClickListener l = new MyClickListener();
		back.setOnClickListener(l);
		refresh.setOnClickListener(l);
		tab_info.setOnClickListener(l);
		tab_img.setOnClickListener(l);
		tab_links.setOnClickListener(l);
		share.setOnClickListener(l);
		mask.setOnClickListener(l);
	}

	private void showProgressDialog(String content) {
		dialog.setMessage(content);
		dialog.show();
	}

	private void hideProgressDialog() {
		if (dialog != null) {
			dialog.hide();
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
	protected void onResume() {
		super.onResume();
		AppCakeActivity.detail=this;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(dialog!=null){
			dialog.dismiss();
			dialog=null;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail);
		MyApplication.getInstance().addActivity(this);
		findViews();
		initData();
		loadData();
		setListener();
	}

	class MyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (v == back) {
				finish();
			} else if (v == refresh) {
				loadData();
			} else if (v == tab_info) {
				tab_info.setBackgroundResource(R.drawable.detail_tab_choose);
				tab_img.setBackgroundResource(R.drawable.detail_tab);
				tab_links.setBackgroundResource(R.drawable.detail_tab);
				layout_info.setVisibility(View.VISIBLE);
				layout_img.setVisibility(View.GONE);
				layout_links.setVisibility(View.GONE);
			} else if (v == tab_img) {
				tab_info.setBackgroundResource(R.drawable.detail_tab);
				tab_img.setBackgroundResource(R.drawable.detail_tab_choose);
				tab_links.setBackgroundResource(R.drawable.detail_tab);
				layout_info.setVisibility(View.GONE);
				layout_img.setVisibility(View.VISIBLE);
				layout_links.setVisibility(View.GONE);
			} else if (v == tab_links) {
				tab_info.setBackgroundResource(R.drawable.detail_tab);
				tab_img.setBackgroundResource(R.drawable.detail_tab);
				tab_links.setBackgroundResource(R.drawable.detail_tab_choose);
				layout_info.setVisibility(View.GONE);
				layout_img.setVisibility(View.GONE);
				layout_links.setVisibility(View.VISIBLE);
			} else if (v == share) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				String text;
				if(datas.size() == 0){
					text="Check out \""+data.name+"\", I find this fun app/game on store.example, install Appcake on your phone to get free cracked apps: \"http://store.example/app.php?id=com.nexonmobile.maplelive.googleplay\"";
				}else{
					text="Check out \""+data.name+"\", I find this fun app/game on store.example, get it from \""+datas.get(0).url+"\" Or install Appcake on your phone to get free cracked apps: \"http://store.example/app.php?id=com.nexonmobile.maplelive.googleplay\"";
				}
				intent.putExtra(Intent.EXTRA_TEXT, text);
				startActivity(intent);
			}else if(v==mask){
				mask.setVisibility(View.GONE);
			}
		}
	}
}
