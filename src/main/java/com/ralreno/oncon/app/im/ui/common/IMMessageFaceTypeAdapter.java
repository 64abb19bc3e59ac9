/*
 * RecyclerView adapter for the face-group icon strip: each GifFaceData becomes one icon cell, and
 * the cell at selectedPosition gets a highlight background. Clicks are reported through an
 * AdapterView.OnItemClickListener with a null parent and id -1, and the position comes from a tag
 * written on the item view during binding. Icons of default groups come from drawable resources;
 * other icons are loaded by ImageLoader from a URL into the local face directory. The selection is
 * set from outside and only repaints after notifyDataSetChanged.
 */
package com.ralreno.oncon.app.im.ui.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.GifFaceData;

import java.util.ArrayList;

import unnamed.AppPaths;
import unnamed.FaceResourceUtil;
import unnamed.ImageLoader;

public class IMMessageFaceTypeAdapter extends RecyclerView.Adapter<IMMessageFaceTypeAdapter.ItemViewHolder> {

    /**
     * May be null, in which case clicks are ignored.
     */
    public AdapterView.OnItemClickListener itemClickListener;

    public ArrayList<GifFaceData> types;
    public Context context;

    public IMMessageFaceTypeAdapter(Context context, ArrayList<GifFaceData> types) {
        this.types = types;
        this.context = context;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.message_horizontial_listview_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {

        GifFaceData model = types.get(position);
        holder.bind(model, position);
    }


    /**
     * Returns null for a null list or an out-of-range position instead of throwing.
     */
    public Object getItem(int position) {
        if (types == null || position < 0 || position >= types.size()) {
            return null;
        }

        return types.get(position);
    }

    @Override
    public int getItemCount() {
        return types == null ? 0 : types.size();
    }


    public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;

        public ItemViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.message_class_face);
            // The listener is created once per holder and reads the position from the tag at click
            // time, because a recycled holder is bound to different positions.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag(R.id.position);
                    if (itemClickListener != null) {
                        // Listeners receive a null parent and id -1, so they can rely only on the
                        // view and the position.
                        itemClickListener.onItemClick(null, view, position, -1);
                    }
                }
            });
        }

        public void bind(GifFaceData data, int index) {
            // Rewritten on every bind so a recycled cell reports its current position.
            itemView.setTag(R.id.position, index);
            icon.setTag(null);
            // Special entries always show the add icon with no highlight, whatever the selection.
            if (data.isSpec) {
                icon.setImageResource(R.drawable.icon_add);
                icon.setBackgroundColor(0);
                return;
            }
            if (selectedPosition == index) {
                icon.setBackgroundResource(R.drawable.app_im_face_bar_type_item_bg_selected);
            } else {
                icon.setBackgroundColor(0);
            }


            // Drops everything from the first '.', so "smile.gif" gives "smile" and "a.b.png"
            // gives "a"; a name without a dot is kept whole.
            String filename = data.image_name.indexOf(".") != -1 ? data.image_name.substring(0, data.image_name.indexOf(".")) : data.image_name;

            if (data.isDefault()) {
                int id = FaceResourceUtil.getDrawableId(filename);
                // A missing drawable (-1) shows the face_loading placeholder.
                if (id > -1) {
                    icon.setImageResource(id);
                } else {
                    icon.setImageResource(R.drawable.face_loading);
                }
            } else {
                // The base name is rebuilt with extension_name, e.g. "smile" and "png" give
                // "smile.png"; the local path is faceDir plus that name and the URL is suburl plus
                // that name.
                filename = filename.concat(".").concat(data.extension_name);
                String imagePath = AppPaths.faceDir.concat(filename);
                String imageUrl = data.suburl.concat(filename);
                ImageLoader.getInstance().loadImage(imageUrl, imagePath, icon, false, filename);
            }
        }
    }

    /**
     * Defaults to 0, so the first cell is highlighted before any selection is made.
     */
    public int selectedPosition;

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public int getSelectedIndex() {
        return selectedPosition;
    }

    public ArrayList<GifFaceData> getTypes() {
        return types;
    }
}
