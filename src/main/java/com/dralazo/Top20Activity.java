/*
 * Shows a ranked list of apps fetched from a remote endpoint and lets the user open one for
 * details. onCreate inflates the layout and builds the list, adapter and progress dialog. loadData
 * then starts a GetTask that reports back through the handler, which hides the dialog, parses the
 * JSON "list" array into App objects and replaces the adapter's rows. The refresh view repeats
 * loadData, and tapping a row opens AppDetailActivity with that App. Back asks for confirmation
 * before ending the process, and onStart/onStop bracket an analytics session.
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

public class Top20Activity extends Activity {
    private AppAdapter adapter;
    private Context context;
    private ProgressDialog dialog;
    private ListView listview;
    private TextView refresh;
    /**
     * Endpoint requested by every loadData call, both on create and on refresh.
     */
    private String url = "http://appstore.example/store_api/applist.php?type=top";
    /**
     * Created while the activity is constructed, so it binds to the main thread's Looper and
     * handleMessage may update views and the adapter directly.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The dialog is hidden before branching, so it closes whatever the outcome.
            hideProgressDialog();
            // The code treats what == 1 as success, with obj holding the response text; any other
            // value takes the failure toast path.
            if (msg.what == 1) {
                String result = msg.obj.toString();
                try {
                    // The response must be an object with a "list" array; malformed text or a
                    // missing key throws JSONException and ends in the catch toast.
                    JSONArray list = new JSONObject(result).getJSONArray("list");
                    int count = list.length();
                    // An empty array keeps the rows already shown and only shows a toast.
                    if (count != 0) {
                        ArrayList<App> datas = new ArrayList<>();

                        for (int i = 0; i < count; i++) {
                            JSONObject temp = list.getJSONObject(i);
                            App data = new App();
                            // optString and optInt yield "" or 0 for absent fields, e.g.
                            // {"id":7,"totaldl":120} gives id 7, td 120 and name "".
                            data.appid = temp.optString("appid");
                            data.icon = temp.optString("icon");
                            data.id = temp.optInt("id");
                            data.name = temp.optString("name");
                            data.seller = temp.optString("seller");
                            data.td = temp.optInt("totaldl");
                            data.version = temp.optString("version");
                            datas.add(data);
                        }
                        // Replaces the rows that an earlier load or refresh left.
                        adapter.clearDatas();
                        adapter.addDatas(datas);
                    } else {
                        Toast.makeText(context, "未查询到相关数据", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "服务器忙，请稍后。", Toast.LENGTH_SHORT).show();
                }
            } else {
                hideProgressDialog();
                Toast.makeText(context, "服务器忙，请稍后。", Toast.LENGTH_SHORT).show();
            }
        }
    };

    private void findViews() {
        context = this;
        // Stores this as context for the adapter, dialogs and toasts created later.
        listview = (ListView) findViewById(R.id.listview);
        adapter = new AppAdapter(context);
        listview.setAdapter(adapter);
        dialog = new ProgressDialog(context);
        refresh = (TextView) findViewById(R.id.refresh);
    }

    private void showProgressDialog(String content) {
        dialog.setMessage(content);
        dialog.show();
    }

    private void hideProgressDialog() {
        // onDestroy sets dialog to null, so a result arriving after destruction skips the hide.
        if (dialog != null)
            dialog.hide();
    }

    private void setListener() {
        MyClickListener l = new MyClickListener();
        refresh.setOnClickListener(l);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter hands back the App at the tapped position, which is passed under the
                // key "data" for AppDetailActivity.
                App data = (App) adapter.getItem(position);
                Intent intent = new Intent(context, AppDetailActivity.class);
                intent.putExtra("data", data);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.top20);
        MyApplication.getInstance().addActivity(this);
        // findViews must run before loadData and setListener, because the handler and listeners
        // use the adapter, dialog, list and refresh view it creates.
        findViews();
        loadData();
        setListener();
    }

    private void loadData() {
        // Each call starts a new task, so repeated refresh taps can have several requests in
        // flight, each replacing the rows when it answers.
        new GetTask(url, handler).start();
        showProgressDialog("Data loading, please wait...");
    }

    class MyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v == refresh) {

                loadData();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            // Dismissing and clearing the field keeps the dialog from outliving the activity and
            // makes hideProgressDialog skip it.
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Every session started here is ended in onStop.
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("exit:");
        builder.setMessage("Do you want to exit?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Ends the whole process rather than just finishing this activity.
                System.exit(0);
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
