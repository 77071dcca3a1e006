/*
 * Maps each MyListModel to a row by its view type: type 2 becomes an AdView built in code, and any
 * other type inflates grid_single for a thumbnail and its size text. Binding fills only the
 * grid_single holders, and a tap on one starts DetailActivity with that item's image string. The
 * count is read from the list given to the constructor, so items its owner adds appear once the
 * owner notifies this adapter.
 */
package com.obletec.wp.app;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

/**
 * BlankFragment's grid: view type 1 shows a wallpaper like Blank2Fragment.ListAdapter, view type 2
 * is an ad slot.
 */
public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<MyListModel> list;

    public RecyclerViewAdapter(Context context, ArrayList<MyListModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getItemViewType(int position) {
        // Any value other than 2, including 0 for a model whose type was never set, is treated as
        // a wallpaper by onCreateViewHolder.
        return list.get(position).getViewType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 2) {
            AdView adView = new AdView(context);
            // The ad is requested once per created holder, not per bind, so a recycled ad holder
            // keeps what it loaded.
            adView.loadAd(new AdRequest.Builder().build());
            // This anonymous holder is not this class's ViewHolder, which is how onBindViewHolder
            // tells an ad slot apart and skips it.
            return new RecyclerView.ViewHolder(adView) {
            };
        }
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_single, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Ad slots have nothing to bind.
        if (!(holder instanceof ViewHolder)) {
            return;
        }
        final MyListModel myListModel = list.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        Glide.with(context).load(myListModel.getImage()).into(viewHolder.imageView);
        viewHolder.textView.setText(myListModel.getSize());
        // The listener is set again on every bind, so a recycled holder opens the image of the
        // item it now shows, captured in the final myListModel.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, DetailActivity.class);
                i.putExtra("image", myListModel.getImage());
                i.putExtra("from", "internet");
                context.startActivity(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView textView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.grid_image);
            textView = itemView.findViewById(R.id.textView);
        }
    }
}
