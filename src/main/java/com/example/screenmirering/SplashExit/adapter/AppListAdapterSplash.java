/*
 * Binds AppList entries to RecyclerView rows that show only the app name. Each row's card opens
 * the entry's app URL with an ACTION_VIEW intent when clicked, and shows a toast when no installed
 * activity can handle that URL. The list passed to the constructor is kept by reference, so later
 * changes to it show up on the next bind.
 */
package com.example.screenmirering.SplashExit.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.example.screenmirering.R;
import com.example.screenmirering.SplashExit.model.AppList;

import java.util.ArrayList;

public class AppListAdapterSplash extends RecyclerView.Adapter<AppListAdapterSplash.AppListViewHolder> {
    ArrayList<AppList> appLists = new ArrayList<>();
    Context context;
    LayoutInflater layoutInflater;
    View view;

    public AppListAdapterSplash(Context context, ArrayList<AppList> appLists) {
        this.context = context;
        this.appLists = appLists;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public AppListViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The field is overwritten on every inflation, so it only ever refers to the most recently
        // created row.
        view = layoutInflater.inflate(R.layout.list_appstore_main, viewGroup, false);
        return new AppListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AppListViewHolder viewHolder, int position) {
        // Only the name is bound here; ivApp is looked up in the holder but given no image.
        viewHolder.txtAppName.setText(appLists.get(position).getAppName());
    }

    @Override
    public int getItemCount() {
        return appLists.size();
    }

    /**
     * An inner, non-static class so the click listener can reach the adapter's context and
     * appLists.
     */
    class AppListViewHolder extends RecyclerView.ViewHolder {

        TextView txtAppName;
        ImageView ivApp;
        CardView card_view;
        LinearLayout cvApp;

        public AppListViewHolder(View view) {
            super(view);
            txtAppName = view.findViewById(R.id.txtName);
            ivApp = view.findViewById(R.id.imgLogo);
            card_view = view.findViewById(R.id.card_view);

            card_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The position is read when the click happens, so it matches the row's
                        // current place in the adapter rather than the position it was first bound
                        // to.
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appLists.get(getAdapterPosition()).getAppUrl())));

                    } catch (ActivityNotFoundException activityNotFound) {

                        // Reached when no installed activity handles ACTION_VIEW for the entry's
                        // URL.
                        Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();

                    }
                }
            });

        }
    }

}
