package com.dralazo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.dralazo.adapter.AppAdapter;
import com.dralazo.bean.App;
import com.dralazo.http.GetTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Paged app list. type is "home" or "search", page starts at 1, and a full page holds pagesize
 * items.
 */
public class HomeActivity extends Activity {
	
	private Context context;
	
	private String type = "home";
	
	private int page = 1;
	
	private int pagesize = 20;
	
	private boolean haveNext = true;
	
	private boolean isLoading = false;
	
	/**
	 * The escaped search text, which every page of a search sends again.
	 */
	private String searchKey = "";
	
	/**
	 * Counts the requests; a reply tagged with an older one is dropped.
	 */
	private int request = 0;
	
	/**
	 * Only an initial value; loadData rebuilds it before each request.
	 */
	private String url = "http://apps.example/store_api/applist.php?type=home"+"&p="+page;
	
	private ListView listview;
	
	private AppAdapter adapter;
	
	private View foot;
	
	private ProgressDialog dialog;
	
	private void findViews(){
		context = this;
		listview = (ListView)findViewById(R.id.listview);
		adapter = new AppAdapter(context);
		foot = LayoutInflater.from(context).inflate(R.layout.foot, null);
		listview.addFooterView(foot);
		listview.setAdapter(adapter);
		dialog = new ProgressDialog(context);
	}
	
	private void setListener(){
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int pos, long id) {
				App data = (App)adapter.getItem(pos);
				Intent intent = new Intent(context,AppDetailActivity.class);
				intent.putExtra("data", data);
				startActivity(intent);
			}
		
		});
		
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// load the next page once the end of the list is reached
				if(firstVisibleItem+visibleItemCount==totalItemCount&&totalItemCount!=0){
					if(haveNext){
						if(!isLoading){
							// Set before the page advances, so that repeated onScroll calls at the
							// bottom do not request the same page twice. The handler clears it.
							isLoading = true;
							page = page + 1;
							loadData();
						}
					}
				}
				
			}
		});
	}
	
	private void loadData(){
		isLoading = true;
		url = "http://apps.example/store_api/applist.php?type="+type+"&p="+page+(type.equals("search") ? "&key="+searchKey : "");
		System.out.println(url);
		GetTask get = new GetTask(url, handler);
		get.tag = ++request;
		get.start();
	}
	
	/**
	 * The footer shows exactly while another page may follow.
	 */
	private void setHaveNext(boolean next){
		haveNext = next;
		if(!next){
			listview.removeFooterView(foot);
		}else if(listview.getFooterViewsCount() == 0){
			listview.addFooterView(foot);
		}
	}
	
	/**
	 * A search starts again at page 1 and replaces the current list. The next pages then follow
	 * with type "search" and the same key.
	 */
	public void search(String key){
		page = 1;
		type = "search";
		adapter.clearDatas();
		isLoading = true;
		// the search text is user input and has to be escaped for the query string
		String encodedKey = key;
		if(key != null){
			try {
				encodedKey = URLEncoder.encode(key, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		searchKey = encodedKey;
		setHaveNext(true);
		loadData();
	}
	
	/**
	 * Goes back to page 1 of the home list and drops the current items.
	 */
	public void refresh(){
		page = 1;
		type = "home";
		adapter.clearDatas();
		setHaveNext(true);
		loadData();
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
	
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			// A reply to an earlier request than the latest belongs to a list that is gone.
			if(msg.arg1 != request){
				return;
			}
			// Cleared on every current reply, including failures and parse errors, so that
			// scrolling can request again.
			isLoading = false;
			if(msg.what == 1){
				
				String result = msg.obj.toString();
				try {
					JSONObject json = new JSONObject(result);
					JSONArray list = json.getJSONArray("list");
					int count = list.length();
					if(count != 0){
						ArrayList<App> datas = new ArrayList<App>();
						
						for(int i=0;i<count;i++){
							JSONObject temp = list.getJSONObject(i);
							App data = new App();
							data.appid = temp.optString("appid");
							data.icon = temp.optString("icon");
							data.id = temp.optInt("id");
							data.name = temp.optString("name");
							data.seller = temp.optString("seller");
							data.td = temp.optInt("totaldl");
							data.version = temp.optString("version");
							datas.add(data);
						}
						// Pages are appended, so the list grows page by page.
						adapter.addDatas(datas);
						
						// a short page means there are no more pages
						if(datas.size()<pagesize){
							setHaveNext(false);
						}
					}
					else
					{
						// an empty page ends the list as a short one does
						setHaveNext(false);
						Toast.makeText(context, "no data found", Toast.LENGTH_SHORT).show();
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				Toast.makeText(context, "服务器忙，请稍后。", Toast.LENGTH_SHORT).show();
			}
		};
	};
	
	@Override
	public void onBackPressed() {
		AlertDialog.Builder d = new AlertDialog.Builder(context);
    	d.setTitle("exit:");
    	d.setMessage("Do you want to exit?");
    	d.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				System.exit(0);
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
		if(dialog != null){
			dialog.dismiss();
			dialog = null;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Stores this instance in a static field each time the activity resumes.
		AppCakeActivity.home = this;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		MyApplication.getInstance().addActivity(this);
		findViews();
		// loadData runs before setListener and sets isLoading, so onScroll cannot start a second
		// fetch while the first is running.
		loadData();
		setListener();
	}
	
}
