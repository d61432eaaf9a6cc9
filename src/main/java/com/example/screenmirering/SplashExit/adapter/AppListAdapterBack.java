/*
 * Shows app entries as cells in an AdapterView, each sized to one third of the current screen
 * width. Every cell is inflated once and keeps its child views in a ViewHolder stored as the
 * view's tag, so recycled views skip the lookups. Each time a cell is bound it gets the entry's
 * name, an icon loaded by Glide with the launcher icon as placeholder, and a fresh zoom animation.
 */
package com.example.screenmirering.SplashExit.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.screenmirering.R;
import com.example.screenmirering.SplashExit.model.AppList;

import java.util.ArrayList;

public class AppListAdapterBack extends BaseAdapter {
    private static LayoutInflater inflater = null;
    ArrayList<AppList> appLists = new ArrayList<>();
    private Activity activity;
    int width;

    public AppListAdapterBack(Activity activity, ArrayList<AppList> appLists) {
        this.activity = activity;
        this.appLists = appLists;
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return this.appLists.size();
    }

    /**
     * Returns the position boxed as an Integer, not the AppList entry, so callers that want the
     * entry must index appLists themselves.
     */
    public Object getItem(int position) {
        return Integer.valueOf(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Read on every bind so the cell width follows the current display metrics; for example, a
        // 1080-pixel-wide screen gives 360-pixel cells.
        width = activity.getResources().getDisplayMetrics().widthPixels;
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.activity).inflate(R.layout.list_appstore_back, parent, false);
            // Layout params are set only when a view is first inflated, so a recycled view keeps
            // the width computed when it was created.
            convertView.setLayoutParams(new ViewGroup.LayoutParams(width / 3, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = new ViewHolder();
            holder.llApp = convertView.findViewById(R.id.llApp);
            holder.imgIcon = convertView.findViewById(R.id.imgLogo);
            holder.txtname = convertView.findViewById(R.id.txtName);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        holder.txtname.setText(appLists.get(position).getAppName());

        Glide.with(activity).load(appLists.get(position).getAppImage()).placeholder(R.mipmap.ic_launcher).into(holder.imgIcon);


        // The animation is loaded and restarted on every bind, including rebinds of recycled
        // cells, so cells animate again each time they scroll back into view.
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.zoominout);
        holder.llApp.startAnimation(animation);

        System.gc();
        return convertView;
    }

    static class ViewHolder {
        LinearLayout llApp;
        ImageView imgIcon;
        TextView txtname;
    }
}
