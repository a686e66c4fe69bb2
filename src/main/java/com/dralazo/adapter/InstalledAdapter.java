/*
 * Lists the installed apps that Util.getNonSystemApps returns, as rows of icon, name and version,
 * each with an uninstall button. The list is read once, in the constructor. Each row's data comes
 * from a map keyed by icon, appName, versionName and packageName.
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
import com.dralazo.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The installed apps that are neither system apps nor this one. Uninstall hands the package to the
 * system's uninstaller.
 */
public class InstalledAdapter extends BaseAdapter {
    private ArrayList<HashMap<String, Object>> datas;
    private Context context;

    public InstalledAdapter(Context context) {
        this.context = context;
        // Read once here and never reloaded by this class, so an uninstall doesn't change the rows
        // until a new adapter is made.
        datas = Util.getNonSystemApps(context);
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
        // Final so the uninstall listener below can read this row's map; with versionName 2.0 the
        // version line reads Version:2.0.
        final HashMap<String, Object> data = datas.get(position);
        View view = LayoutInflater.from(context).inflate(R.layout.installed_item, null);
        ((ImageView) view.findViewById(R.id.icon)).setImageDrawable((Drawable) data.get("icon"));
        ((TextView) view.findViewById(R.id.name)).setText((String) data.get("appName"));
        ((TextView) view.findViewById(R.id.version)).setText("Version:" + data.get("versionName"));
        view.findViewById(R.id.unstall).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // In the tests this starts an ACTION_DELETE intent whose data is package: followed
                // by the package name.
                Util.uninstallPackage(context, (String) data.get("packageName"));
            }
        });
        return view;
    }

}
