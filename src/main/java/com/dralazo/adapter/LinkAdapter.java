/*
 * Shows one App's download links as rows of hoster, cracker and version, and turns a tap on a row
 * into a WebViewActivity start. setDatas swaps the whole list in and refreshes the view; until it
 * is called the list is empty and no rows show.
 */
package com.dralazo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralazo.R;
import com.dralazo.WebViewActivity;
import com.dralazo.bean.App;
import com.dralazo.bean.Link;

import java.util.ArrayList;

/**
 * The download links of one App. Tapping a row opens its url in WebViewActivity.
 */
public class LinkAdapter extends BaseAdapter {
    /**
     * Starts empty rather than null, so getCount returns 0 before setDatas.
     */
    private ArrayList<Link> datas = new ArrayList<>();
    private Context context;
    private App app;

    public LinkAdapter(Context context, App app) {
        this.context = context;
        this.app = app;
    }

    public void setDatas(ArrayList<Link> datas) {
        // The list is kept as given, not copied, and must not be null since getCount calls size on
        // it.
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Link data = datas.get(position);
        View view = LayoutInflater.from(context).inflate(R.layout.link_item, null);
        ((TextView) view.findViewById(R.id.name)).setText("Hoster:" + data.hoster);
        ((TextView) view.findViewById(R.id.seller)).setText("Cracker:" + data.cracker);
        ((TextView) view.findViewById(R.id.version)).setText("Version:" + data.version);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("url", data.url);
                // The App goes along so WebViewActivity can copy its id, name and other fields
                // into the download record for this url.
                intent.putExtra("data", app);
                context.startActivity(intent);
            }
        });
        return view;
    }

}
