/*
 * A horizontal RecyclerView that shows the app shortcut row and hides itself when there is nothing
 * to show. It keeps the list it gave the adapter, so updateApps refills that same list instead of
 * replacing it.
 */
package com.ralreno.oncon.app.im.ui.common;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralreno.oncon.data.BizFuncData;

import java.util.ArrayList;
import java.util.List;

public class IMMessageAppInputAboveBar extends RecyclerView {

    public IMMessageAppInputAboveAdapter adapter;

    public List<BizFuncData> funcs = new ArrayList<>();

    public IMMessageAppInputAboveBar(@NonNull Context context) {
        this(context, null);
    }

    public IMMessageAppInputAboveBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IMMessageAppInputAboveBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.setupAdapter();
    }

    private void setupAdapter() {
        this.setLayoutManager(new LinearLayoutManager(this.getContext(), LinearLayoutManager.HORIZONTAL, false));
        this.adapter = new IMMessageAppInputAboveAdapter(this.getContext(), this.funcs);
        this.setAdapter(this.adapter);
    }

    /**
     * @param sourceId 来源标识
     * @param funs     功能列表
     */
    public void updateApps(String sourceId, List<BizFuncData> funs) {
        // Set before the refill, so clicks on the new items use this source id.
        this.adapter.setSourceId(sourceId);

        this.funcs.clear();

        // A null argument leaves the list empty, which hides the bar below.
        if (funs != null)
            this.funcs.addAll(funs);

        // The adapter is not notified when the bar hides; the next non-empty update notifies it
        // before it is shown.
        if (this.funcs.size() == 0) {
            this.setVisibility(GONE);
        } else {
            this.setVisibility(VISIBLE);
            this.adapter.notifyDataSetChanged();
        }
    }
}
