/*
 * Shows fixed app and game category lists behind two tabs and fetches the app list for a tapped
 * category from the server. findViews must run before loadData and setListener, because both use
 * the views, the context and the adapter it creates. A tap on a category starts a GetTask whose
 * reply arrives in handler, which parses the JSON, fills the shared AppAdapter and reveals
 * listLayout over the categories. Back on that layer hides it again, and tapping an app opens
 * AppDetailActivity with the chosen App.
 */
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.dralazo.adapter.AppAdapter;
import com.dralazo.bean.App;
import com.dralazo.http.GetTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryActivity extends Activity {
	
	private Context context;
	
	private TextView app;
	
	private TextView game;
	
	private TextView back;
	
	private TextView title;
	
	private LinearLayout listLayout;
	
	private ListView listview_app;
	
	private ListView listview_game;
	
	private ArrayList<String> data_app = new ArrayList<String>();
	
	private ArrayList<String> data_game = new ArrayList<String>();
	
	private ListView listview;
	
	private AppAdapter adapter;
	
	private ProgressDialog dialog;
	
	/**
	 * Sets context first, because every adapter and the dialog built here take it. The adapter on
	 * listview starts empty and is filled only by handler.
	 */
	private void findViews(){
		context = this;
		app = (TextView)findViewById(R.id.app);
		game = (TextView)findViewById(R.id.game);
		back = (TextView)findViewById(R.id.back);
		title = (TextView)findViewById(R.id.title);
		listLayout = (LinearLayout)findViewById(R.id.listLayout);
		listview_app = (ListView)findViewById(R.id.listview_app);
		listview_game = (ListView)findViewById(R.id.listview_game);
		listview = (ListView)findViewById(R.id.listview);
		adapter = new AppAdapter(context);
		listview.setAdapter(adapter);
		dialog = new ProgressDialog(context);
	}
	
	private void showProgressDialog(String content){
		dialog.setMessage(content);
		dialog.show();
	}
	
	/**
	 * dialog can be null here because onDestroy clears it, and a reply that arrives after that
	 * still runs handler.
	 */
	private void hideProgressDialog(){
		if(dialog != null){
			dialog.hide();
		}
	}
	
	/**
	 * The order of the add calls sets the server ids, since a tap sends position+1 as subcate. For
	 * example "Comics" at index 2 requests subcate=3, so inserting or reordering an entry shifts
	 * the id of every entry after it.
	 */
	private void loadData(){
		data_app.add("Books & Reference");
		data_app.add("Business");
		data_app.add("Comics");
		data_app.add("Communication");
		data_app.add("Entertainment");
		data_app.add("Finance");
		data_app.add("Health & Fitness");
		data_app.add("Lifestyle");
		data_app.add("Media & Video");
		data_app.add("Medical");
		data_app.add("Music & Audio");
		data_app.add("News & Magazines");
		data_app.add("Personalization");
		data_app.add("Photography");
		data_app.add("Productivity");
		data_app.add("Shopping");
		data_app.add("Social");
		data_app.add("Sports");
		data_app.add("Tools");
		data_app.add("Transportation");
		data_app.add("Travel & Local");
		data_app.add("Weather");
		data_app.add("Widgets");
		
		// Each string is written into the R.id.name view of one category_item row.
		ArrayAdapter<String> app_adapter = new ArrayAdapter<String>(context, R.layout.category_item,R.id.name,data_app);
		listview_app.setAdapter(app_adapter);
		
		data_game.add("Arcade & Action");
		data_game.add("Brain & Puzzle");
		data_game.add("Cards & Casino");
		data_game.add("Casual");
		data_game.add("Live Wallpaper");
		data_game.add("Racing");
		data_game.add("Sports Games");
		data_game.add("Widgets");
		ArrayAdapter<String> game_adapter = new ArrayAdapter<String>(context, R.layout.category_item,R.id.name,data_game);
		listview_game.setAdapter(game_adapter);
	}
	
	private void setListener(){
		MyClickListener l = new MyClickListener();
		app.setOnClickListener(l);
		game.setOnClickListener(l);
		back.setOnClickListener(l);
		
		listview_app.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int pos, long id) {
				// subcategory ids on the server start at 1
				int subcate = pos+1;
				title.setText(data_app.get(pos));
				String url = "http://apps.example/store_api/applist.php?type=cate&cate=app&subcate="+subcate;
				
				// The request runs on its own thread and reports through handler, which hides the
				// dialog. Requests carry no tag, so after several quick taps the last reply to
				// arrive fills the list.
				GetTask get = new GetTask(url, handler);
				get.start();
				showProgressDialog("Data loading, please waiting...");
				
			}
		});
		
		listview_game.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int pos, long id) {
				// Game ids count from 1 as the app ids do, and only cate=game tells them apart.
				// For example "Casual" at index 3 sends subcate=4.
				int subcate = pos+1;
				title.setText(data_game.get(pos));
				String url = "http://apps.example/store_api/applist.php?type=cate&cate=game&subcate="+subcate;
				GetTask get = new GetTask(url, handler);
				get.start();
				showProgressDialog("Data loading, please waiting...");
			}
		});
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int pos, long id) {
				// Items are the App objects that handler put into the adapter. putExtra with an
				// App compiles only if App is Serializable or Parcelable.
				App data = (App)adapter.getItem(pos);
				Intent intent = new Intent(context,AppDetailActivity.class);
				intent.putExtra("data", data);
				startActivity(intent);
			}
		
		});
	}
	
	/**
	 * One listener serves all three views, and the branch is chosen by comparing view identity.
	 * Back only hides listLayout and leaves the adapter as it is, so the old list shows again
	 * until the next reply replaces it.
	 */
	class MyClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			if(v == app){
				app.setBackgroundResource(R.drawable.category_tab_choose);
				game.setBackgroundResource(R.drawable.category_tab);
				listview_app.setVisibility(View.VISIBLE);
				listview_game.setVisibility(View.GONE);
			}else if(v == game){
				app.setBackgroundResource(R.drawable.category_tab);
				game.setBackgroundResource(R.drawable.category_tab_choose);
				listview_app.setVisibility(View.GONE);
				listview_game.setVisibility(View.VISIBLE);
			}else if(v == back){
				listLayout.setVisibility(View.GONE);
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
	protected void onDestroy() {
		super.onDestroy();
		if(dialog != null){
			dialog.dismiss();
			dialog = null;
		}
	}
	
	/**
	 * msg.what of 1 means success, with the response text in msg.obj. The text must be an object
	 * with a "list" array; otherwise a JSONException leads to the busy toast. Missing fields
	 * become "" or 0 through the opt calls. An empty list shows a toast and keeps the previous
	 * contents hidden, while a filled one replaces them entirely, because clearDatas runs before
	 * addDatas.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			hideProgressDialog();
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
						adapter.clearDatas();
						adapter.addDatas(datas);
						listLayout.setVisibility(View.VISIBLE);

					}
					else
					{
						Toast.makeText(context, "no data found", Toast.LENGTH_SHORT).show();
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(context, "Server busy, please try later", Toast.LENGTH_SHORT).show();
				}
			}else{
				hideProgressDialog();
				Toast.makeText(context, "Server busy, please try later", Toast.LENGTH_SHORT).show();
			}
		};
	};
	
	/**
	 * Yes ends the whole process through System.exit rather than just finishing this screen.
	 */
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
	
	/**
	 * Registering here lets MyApplication.finishAll finish this screen later.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.category);
		MyApplication.getInstance().addActivity(this);
		findViews();
		loadData();
		setListener();
	}
	
}
