/*
 * Lists category names, highlighting the row whose id equals selectedCategoryId with selected text
 * and a visible indicator. A tap stores that row's id, rebinds every row so the highlight moves,
 * and reports the tapped position to the optional listener.
 */
package com.ralreno.oncon.activity.appcenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.PersonAppCategoryData;

import java.util.List;

public class AppcenterAllCatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public List<PersonAppCategoryData> categories;
    public String selectedCategoryId;
    public int selectedIndex = 0;

    public AppcenterAllCatAdapter(Context context, List<PersonAppCategoryData> categories, String selectedCategoryId) {
        this.context = context;
        this.categories = categories;
        this.selectedCategoryId = selectedCategoryId;
    }

    @Override
    public int getItemCount() {
        return categories == null ? 0 : categories.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PersonAppCategoryData category = categories.get(position);
        CategoryHolder categoryHolder = (CategoryHolder) holder;
        categoryHolder.nameText.setText(category.categoryName);
        // TextUtils.equals treats two null ids as equal; unselected rows use INVISIBLE so the
        // indicator keeps its space and names stay aligned.
        if (TextUtils.equals(category.categoryId, selectedCategoryId)) {
            categoryHolder.nameText.setSelected(true);
            categoryHolder.indicator.setVisibility(View.VISIBLE);
        } else {
            categoryHolder.nameText.setSelected(false);
            categoryHolder.indicator.setVisibility(View.INVISIBLE);
        }
        // The click handler reads this field, so it reports the position from the holder's latest
        // bind.
        categoryHolder.position = position;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedCategoryId = category.categoryId;
                // A full rebind is needed because the previously selected row must also be redrawn
                // unselected.
                notifyDataSetChanged();
                if (null != listener) {
                    listener.onSelected(((CategoryHolder) holder).position);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_app_center_all_cat_item, parent, false);
        return new CategoryHolder(view);
    }

    public static class CategoryHolder extends RecyclerView.ViewHolder {
        public View indicator;
        public TextView nameText;
        public int position;

        public CategoryHolder(View itemView) {
            super(itemView);
            indicator = itemView.findViewById(R.id.indicator);
            nameText = itemView.findViewById(R.id.txt);
        }
    }

    public interface CategorySelectListener {
        void onSelected(int position);
    }

    /**
     * Optional; a null listener only skips the position callback, since the selection still
     * updates.
     */
    public CategorySelectListener listener;
}
