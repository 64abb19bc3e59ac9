/*
 * Turns a list of AppClassData into rows that show each class name. Entries with isShow set are
 * marked with a blue text colour and a visible indicator. Each bound holder records its position,
 * and a row click passes that position to itemClickListener if one has been set.
 */
package com.ralreno.oncon.module.service;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.AppClassData;

import java.util.ArrayList;

public class ServiceClassAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public ArrayList<AppClassData> classes;

    public Context context;
    public int selectedPosition = 0;

    public ServiceClassAdapter(Context context, ArrayList<AppClassData> classes) {
        super();
        this.context = context;
        this.classes = classes;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before any data arrives.
        return classes == null ? 0 : classes.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        AppClassData item = classes.get(position);
        ClassItemViewHolder holder = (ClassItemViewHolder) viewHolder;
        holder.txt.setText(item.name);
        if(item.isShow) {
            holder.txt.setTextColor(Color.parseColor("#4563A5"));
            holder.indicator.setVisibility(View.VISIBLE);
        }else{
            holder.txt.setTextColor(Color.BLACK);
            // INVISIBLE, unlike GONE, keeps the indicator's space, so a row keeps the same layout
            // whether or not it is marked.
            holder.indicator.setVisibility(View.INVISIBLE);
        }
        holder.position = position;
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read from the holder at click time, so a recycled holder reports
                // the row it was last bound to. Clicks are ignored while no listener is set.
                if(itemClickListener != null){
                    itemClickListener.onItemClick(((ClassItemViewHolder)viewHolder).position);
                }

            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View root = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fragment_service_class_item, viewGroup, false);
        return new ClassItemViewHolder(root);
    }

    public static class ClassItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.indicator)
        public View indicator;
        @BindView(R.id.txt)
        public TextView txt;

        public int position;

        public ClassItemViewHolder( View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnItemClickListener{
        void onItemClick(int position);
    }
    public OnItemClickListener itemClickListener;

}
