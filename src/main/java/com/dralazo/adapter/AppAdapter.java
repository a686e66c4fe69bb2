/*
 * Backs a ListView with an in-memory list of App rows. clearDatas and addDatas change the list and
 * call notifyDataSetChanged so the list redraws. getView inflates a new app_item row on each call,
 * fills the text fields and asks the AsyncImageLoader for the icon. A drawable returned at once is
 * set immediately; otherwise the callback sets it when loading finishes.
 */
package com.dralazo.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralazo.R;
import com.dralazo.bean.App;
import com.dralazo.util.AsyncImageLoader;
import com.dralazo.util.Util;

import java.util.ArrayList;

public class AppAdapter extends BaseAdapter {
    private ArrayList<App> datas = new ArrayList<>();
    private LayoutInflater inflater;
    private AsyncImageLoader imgloader;

    public AppAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        imgloader = AsyncImageLoader.getInstance();
    }

    public void clearDatas() {
        datas.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends to the current rows; to replace them, callers run clearDatas first, as Top20Activity
     * does.
     */
    public void addDatas(ArrayList<App> datas) {
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        // position must lie in 0..getCount()-1, or the ArrayList throws IndexOutOfBoundsException.
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index serves as the id, so ids are positional and not stable across reloads.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        App data = datas.get(position);
        View view = inflater.inflate(R.layout.app_item, null);
        final ImageView icon = (ImageView) view.findViewById(R.id.icon);
        TextView name = (TextView) view.findViewById(R.id.name);
        TextView seller = (TextView) view.findViewById(R.id.seller);
        TextView download = (TextView) view.findViewById(R.id.download);
        TextView version = (TextView) view.findViewById(R.id.version);
        TextView td = (TextView) view.findViewById(R.id.td);
        // The icon can arrive by two paths: the direct return value, or the callback after a load
        // finishes; each is applied only when it is not null.
        Drawable iconDrawable = imgloader.loadDrawable(data.icon, new AsyncImageLoader.ImageCallback() {

            @Override
            public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                if (imageDrawable != null) {
                    icon.setImageDrawable(imageDrawable);
                }
            }
        });
        if (iconDrawable != null) {
            icon.setImageDrawable(iconDrawable);
        }

        // Name and seller pass through Util.parseHtml, while version and download count are shown
        // as they are, e.g. td 120 becomes "Total Download:120".
        name.setText(Util.parseHtml(data.name));
        seller.setText("Seller:" + Util.parseHtml(data.seller));
        version.setText("Version:" + data.version);
        td.setText("Total Download:" + data.td);
        return view;
    }

}
